/*
 * Extracts an LCDV base and attribute list from XML into an LcdvInfo. A pull parser remembers the
 * name of the latest start tag and routes the text that follows by it. The LcdvInfo is created
 * once, so repeated parse calls on one instance add to the same attribute list and overwrite the
 * base.
 */
package fr.cynenex.scanmycar.lcdv;

import android.util.Xml;

import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class LcdvXmlParser {
	
	private LcdvInfo lcdvInfo  = new LcdvInfo();
	
	private String namespace = null;
	
	public void parse(InputStream in) throws Exception {	
		InputStreamReader isr = new InputStreamReader(in);	
		parse(isr);
	}

	public void parse(String xml) throws Exception {	
		StringReader sr = new StringReader(xml);	
		parse(sr);
	}
	
	public void parse(Reader reader) throws Exception{
				
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(reader);
		
		String curentTag = "";
		
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType){
			case XmlPullParser.START_TAG:	
				curentTag = parser.getName();	
				break;
			case XmlPullParser.END_TAG:
				// Clearing the tag on every end tag means text that follows a closing element is
				// ignored, even inside LCDV_BASE or ATTRIBUT.
				curentTag = "";
				break;
			case XmlPullParser.TEXT:	
				if("LCDV_BASE".equals(curentTag)){
					lcdvInfo.setLcdvBase(parser.getText().trim());
				}else if("ATTRIBUT".equals(curentTag)){
					lcdvInfo.getAttributs().add(parser.getText().trim());
				}
				break;
			}
			
			eventType = parser.next();
		}
	}
	
	public LcdvInfo getLcdvInfo(){
		return lcdvInfo;
	}
	
}
