/*
 * Collects ad fields from XML attributes as a SAX handler and serves them through getters to the
 * activity and the service. Every start tag overwrites all fields with its own attributes, or null
 * where one is absent, so after a parse the values always come from the last element in the
 * document.
 */
package com.landetia.dogwhistle;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class homeAdHandlingXMLStuff extends DefaultHandler{
	
	String text=null;
	String text2=null;
	String title=null;
	String notification=null;
	String banner=null;
	String packagename=null;
	String nicon=null;
	String bicon=null;
	String shared=null;
	
	@Override
	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
	text = attributes.getValue("text");
	text2 = attributes.getValue("text2");
	title=attributes.getValue("title");
	nicon = attributes.getValue("nicon");
	bicon = attributes.getValue("bicon");
	shared = attributes.getValue("sharedp");
	notification=attributes.getValue("notification");
	banner=attributes.getValue("banner");
	packagename=attributes.getValue("package");
	// The fields are set either way; this check only decides whether they are logged.
	if (text!=null && title!=null && notification!=null && banner!=null && packagename!=null) {
		Log.e("tytul reklamy",title);
		Log.e("tekst reklamy",text);
		Log.e("banner",banner);
		if (notification.equals("true")){
			Log.e("notification",notification);
		}
		Log.e("packagename",packagename);
		Log.e("nicon",String.valueOf(nicon));
		Log.e("shared",String.valueOf(shared));
	}
	
	}
	public String getTitle(){
		return title;
	}
	public String getShared(){
		return shared;
	}
	public String getBIcon(){
		return bicon;
	}
	public String getNicon(){
		return nicon;
	}
	public String getText(){
		return text;
	}
	public String getText2(){
		return text2;
	}
	public String getPackagename(){
		return packagename;
	}
	/**
	 * True only for the exact string true; a null attribute makes this throw, and both callers'
	 * catch blocks absorb it.
	 */
	public boolean getNotification(){
		return notification.equals("true");
	}
	/**
	 * Same rule as getNotification, applied to the banner attribute that decides whether the
	 * activity shows its dialog.
	 */
	public boolean getBanner(){
		return banner.equals("true");
	}
}
