/*
 * Reads a flat list of key and string elements into a map from each key's text to the texts of the
 * string elements after it. The constructor binds a pull parser to the stream as UTF-8. convert
 * walks the events once, remembering the current tag and the last key. For
 * <key>a</key><string>x</string><string>y</string> the result is {a=[x, y]}.
 */
package ca.syvazo.its.adt.westernumobile.common;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlMapParser {
	private final XmlPullParser parser;
	
	public XmlMapParser(InputStream in){		
		parser = Xml.newPullParser();
		
		try {
			parser.setInput(in, "UTF-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	public HashMap<String, ArrayList<String>> convert(){
		ArrayList<String> maps;
		String key = null;
		final HashMap<String, ArrayList<String>> mapsList = new HashMap<String, ArrayList<String>>();
		
		String tagName = null;
		String text = null;
		
		try {
			// The first next() moves off START_DOCUMENT, and getEventType returns that same event
			// for the loop to handle.
			int parserEvent = parser.next();
			parserEvent = parser.getEventType();
			
			while(parserEvent != XmlPullParser.END_DOCUMENT){
				switch (parserEvent){
		             case XmlPullParser.START_TAG :
		            	 tagName = parser.getName();
		                 break;
		             // Text after a closing tag, such as the indentation before the next one, is
		             // no key or value.
		             case XmlPullParser.END_TAG :
		            	 tagName = null;
		                 break;
		             case XmlPullParser.TEXT :
		            	 text = parser.getText();
		            	 // Tag names match without regard to case. An empty element yields no TEXT
		            	 // event, so it sets no key and adds no string.
		            	 if("key".equalsIgnoreCase(tagName)){
		            		key = text;
		            	 }
		            	 else if("string".equalsIgnoreCase(tagName)){
		            		 // A repeated key adds to its existing list. A string before any key
		            		 // is stored under the null key, which HashMap allows.
		            		 if(!mapsList.containsKey(key)){
		            			 maps = new ArrayList<String>();
		            			 mapsList.put(key, maps);
		            		 }

		            		 mapsList.get(key).add(text);
		            	 }
		                 break;
		             default:
		                 break;		                 
				} 
	            parserEvent = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// After a parse or read error, this is the partial map built before the failure.
		return mapsList;
	}
}
