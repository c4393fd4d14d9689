/*
 * Downloads an RSS-style news feed and pulls up to nine numbered items out of it with a SAX
 * handler. read returns a map keyed by field name plus item number, such as "title3" or "img3".
 * writeNews consumes that map: it stores titles, links and images into preferences and builds a
 * small HTML page from them, so the two are called in that order. The shared flag relatedHeadline
 * decides whether related links are appended to each description.
 */
package com.sytator.android.plus.windows8p;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class NewsAlertReader {
	
	public static final String SPACE = " ";
	public static final String NEW_LINE = "\n";
	public static final String TITLE = "title";
	public static final String LINK = "link";
	public static final String DESC = "desc";
	public static final String IMG = "img";
	
	protected static final String GOOGLE = "GOOGLE";
	protected static final String NEWS_ARTICLES = "news articles";
	
	protected static final String NEWS_HEADER = "<html> <body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='#3B5998'> ";
	protected static final String NEWS_BODY = "{IMG} <br /> <a href='{LINK}' style='text-decoration: none' > <font size='-1' color='white'> {TITLE} </font> </a>  <br /> ";
	protected static final String NEWS_FOOTER = " </body></html>";
	protected static final String NO_IMAGE = "http://bigshopper.in/images/no_image.jpg";
	
	protected static final String FONT = " </font></font></font> <br> </b>";
	protected static final String FONT_1 = "%22-1%22";
	protected static final String FONT_0 = "%22+0%22";
	
	protected static final String PERCENTAGE = "% ";
	protected static final String PERCENTAGE_REPLACE = "%25 ";
	
	
	private static final String GEO = "geo";
	public static boolean relatedHeadline = true;
	protected static final String OTHER_HEADLINE = "";
	protected static final String IMG_SRC = "img src=";
	protected static final String IMG_END = " height='90%' width='100%'>";
	protected static final String AND_MORE = "&raquo;";

	public static Map<String,String> read( String urlStr) throws Exception {
        
		// Deletes img1.jpg to img9.jpg from the root of external storage; the first exception
		// stops the loop.
		for(int i=1;i<10;i++) {
			 try {
				File f = new File(Environment.getExternalStorageDirectory() + File.separator + "img"+i+".jpg");		 
				if (f.exists()) f.delete();
			 }catch(Exception e) { break;}
		}
		
		Map<String,String> newsAlert = new HashMap<String,String>();
		boolean isGoolge = false;
		// The check ignores case, so any URL containing "google" in any case takes the Google
		// parsing path below.
		if(urlStr.toUpperCase().indexOf(GOOGLE)!=-1) isGoolge = true;
		try{        
	             DefaultHandler handler = new DefaultHandler(){
	             boolean title = false;
	             boolean desc = false;
	             boolean link = false;
	             // i counts the title elements seen, cnt is the number of the current item, and
	             // accumulator holds the text since the last start tag.
	             int i=0;
	             StringBuffer accumulator = new StringBuffer();
	             int cnt=0;
	         
	         @Override
	         public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	             // Resetting on every start tag means only the text after the innermost opening
	             // tag reaches endElement.
	             accumulator = new StringBuffer();
	        	 // cnt is raised only while it is at most 8, so items are numbered 1 to 9 at most.
	        	 // The first two title elements are skipped, and links and descriptions count only
	        	 // after them.
	        	 if(cnt<=8) {
	        		 if(localName.equalsIgnoreCase(TITLE) || qName.equalsIgnoreCase(TITLE)) {
	        			 i++;
	        			 if(i>2) {
	        				 title = true;
	        				 cnt = cnt + 1; 
	        			 }
	        		 }else if(localName.equalsIgnoreCase(LINK) || qName.equalsIgnoreCase(LINK)) {
	        			 if(i>2) link = true;
	        		 }else if ((localName.equalsIgnoreCase("description") || qName.equalsIgnoreCase("description"))  && i>2) {
	        			 desc = true;
	        		 }
	        	}
	         }
	         @Override
	         public void endElement(String uri, String localName, String qName) throws SAXException {
	           // The first closing tag after a flagged start stores the accumulated text under the
	           // field name plus cnt; for example, the third title element becomes item 1 and is
	           // stored as "title1".
	           if(title) {
	        	   newsAlert.put(TITLE+cnt,accumulator.toString().replace("\n", SPACE));
	           		title = false;
	           }else if(link) {
	        	   //keep only the part after "url=" when present
	        	   String tmp = accumulator.toString();
	        	   String linkUrl ;
	        	   try {
	        		 // For "...url=X", idx+4 skips the four characters of "url=" and keeps X.
	        		 int idx = tmp.indexOf("url=");
	        		 if(idx != -1)
	        			 linkUrl = tmp.substring(idx+4).replace("\n", SPACE);
	        		 else
	        			 linkUrl = tmp.replace("\n", SPACE);
	        	   }catch(Exception e) {
	        		   linkUrl = tmp.replace("\n", SPACE);
	        	   }
	        	   newsAlert.put(LINK+cnt,linkUrl);
	           		link = false;
	           }else if(desc) {
	        	 String data = accumulator.toString().replace("\n", SPACE);
	        	
	        	 //get the image
	        	 try {
	        		// The image source begins 8 characters after "img src=", which skips the
	        		// attribute name and its opening quote. A missing marker, or a missing "alt="
	        		// (which throws), gives the placeholder image instead.
	        		int src = data.indexOf(IMG_SRC);
	        		String img = src == -1 ? null : data.substring(src+8, data.indexOf(("alt=")));
	        		if(img!=null) {
	        			 newsAlert.put(IMG+cnt, img.replace("&quot;","").replace("//","http://"));
	        		}else {
	        			newsAlert.put(IMG+cnt, NO_IMAGE);
	        		}
	        	 }catch(Exception e) {
	        		 newsAlert.put(IMG+cnt, NO_IMAGE);
	        	 }
	    		 
	        	 //end get the image
	        	 try { 
	        		 // Text is cut after the "-1%22>" font marker and up to and including the
	        		 // first "...". When related headlines are on, up to two related links are
	        		 // added after it. Any failure, or a text without "...", keeps the raw text.
	        		 data = data.substring(data.indexOf("-1%22>")+6);
	        		 int idx = data.indexOf("...")+3;
	        		 String check = data.substring(idx);
	        		 // When "..." is absent, idx is -1 + 3 = 2, and the end index of -1 throws,
	        		 // sending control to the catch below.
	        		 data = data.substring(0, idx == 2 ? -1 : idx);
	        		 if(relatedHeadline) {
	        			 try {
	        				 // Each related link starts after "url=" and ends 9 characters past
	        				 // the start of "/nobr"; the second search begins 10 characters past
	        				 // the first "/nobr". Links containing &raquo; are skipped, and the
	        				 // font size marker is switched from -1 to +0.
	        				 String s = check.substring(check.indexOf("url=")+4);
	        				 int cdx = s.indexOf("/nobr");
	        				 String s1 = s.substring(0, cdx+9);
	        				 if(s1.indexOf(AND_MORE)==-1)
	        					 data = data + FONT +s1.replace(FONT_1, FONT_0);
	        				 String k = s.substring(cdx+10);
	        				 k = k.substring(k.indexOf("url=")+4);
	        				 int kdx = k.indexOf("/nobr");
	        				 s1 = k.substring(0, kdx+9);
	        				 if(s1.indexOf(AND_MORE)==-1)
	        					 data = data + FONT +s1.replace(FONT_1, FONT_0);
	        			 }catch(Exception e) {}
	        		 }	        		
	        	 
	        	 }catch(Exception e) {
	        		 data = accumulator.toString().replace("\n", SPACE);
	        	 }
	        	 newsAlert.put(DESC+cnt,data);	        	
	        	 // An item whose description starts with a table is dropped along with its image,
	        	 // link and title, and cnt steps back so the next item reuses its number.
	        	 if(data.startsWith("<table") || data.startsWith("<TABLE")) {	        		 
	        		 newsAlert.remove(IMG+cnt);
	        		 newsAlert.remove(LINK+cnt);
	        		 newsAlert.remove(TITLE+cnt);
	        		 newsAlert.remove(DESC+cnt);
	        		 cnt = cnt - 1;
	        	 }
           		 desc = false;
	           }
	         }
	         @Override
	         public void characters(char[] ch, int start, int length) throws SAXException {
	             // Text for one element may arrive over several calls, so each chunk is appended
	             // rather than replacing the buffer.
	             StringBuilder buf = new StringBuilder(length+100);
	    		 for (int i = start; i < start + length; i++) {
	    				buf.append(ch[i]);
	    		}
	    		accumulator.append(buf);    		
	        }
	      };       
	      // For example, "a?q=x+num=5" is requested as "a?q=x&num=5".
	      String s = urlStr.replace("+", "&");
	      
	      // Nothing in this class sets relatedHeadline back to true, so after one URL containing
	      // "geo", later calls also skip related links.
	      if(s.contains(GEO)) relatedHeadline = false;
	      	      
	      URL url = new URL(s);
	      URLConnection urlconnection = url.openConnection();
	      urlconnection.setRequestProperty("User-Agent", "");
	      
	      SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
	      // do not resolve external entities from the downloaded feed
	      try {
	    	  // Errors from setting these features are ignored, so parsing still goes ahead on
	    	  // parsers that lack them.
	    	  XMLReader reader = saxParser.getXMLReader();
	    	  reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	  reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      }catch(Exception e) {}
	      try (InputStream in = urlconnection.getInputStream()) {
	      // Google feeds go to the parser as a byte stream; other feeds are read through an
	      // InputStreamReader, which uses the platform default charset.
	      if(isGoolge) {	    
	    	  saxParser.parse(in, handler);
	      }else {
	    	  XMLReader xr = saxParser.getXMLReader();
	    	  xr.setContentHandler(handler);
		      xr.parse(new InputSource(new BufferedReader(new InputStreamReader(in))));
	      }
	      }
	    }catch(Exception e) {
    	// Any failure, including a network or parse error, is printed and rethrown, so the caller
    	// gets no partial map.
    	System.out.println(e.toString());
    	throw e;
    }	   
	    return newsAlert;
	}
	
	/**
	 * Copies items 1 to 10 into preferences, but only indexes that have an image entry. Those
	 * indexes are cleared first and their cached image files deleted. Returns the news page built
	 * from the same items.
	 */
	public static String writeNews(Map<String,String> newsAlert, SharedPreferences sp) {
		SharedPreferences.Editor preferencesEditor = sp.edit();
		//first delete the entries that are being replaced
		for(int i=0;i<10;) {
    		i = i + 1;
    		if(newsAlert.get(IMG+i)!=null)
    			try {
    				preferencesEditor.remove(LINK+i);    		
        		    preferencesEditor.remove(IMG+i);
        		    preferencesEditor.remove(TITLE+i);
        		    // These cached files sit in a home8 folder, unlike the ones read deletes at
        		    // the storage root.
        		    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "home8"+File.separator + "img"+i+".jpg");		 
    				f.delete();		
        		}catch(Exception e) {}		    					
    	}
		// Indexes with no image in the map keep the title, link and image stored earlier.
		preferencesEditor.commit();
		
	  for(int i=0;i<10;) {
		  i = i + 1;
		  if(newsAlert.get(IMG+i)!=null)
		 	try {
		 		preferencesEditor.putString(LINK+i, newsAlert.get(LINK+i));    		
		 		// Double quotes are stripped from the stored image URL.
		 		preferencesEditor.putString(IMG+i,newsAlert.get(IMG+i).replace("\"", ""));
			    preferencesEditor.putString(TITLE+i, newsAlert.get(TITLE+i));
			}catch(Exception e) {}
		}
      preferencesEditor.commit();
      // the news page: one entry per item with an image
      StringBuilder news = new StringBuilder(NEWS_HEADER);
      for(int i=1;i<=10;i++) {
    	  if(newsAlert.get(IMG+i)!=null)
    		  try {
    			  // Values pass through Windows8Util.escape before they fill the {IMG}, {LINK} and
    			  // {TITLE} placeholders; a failure on one item skips only that item.
    			  String img = "<"+IMG_SRC+"'"+Windows8Util.escape(newsAlert.get(IMG+i).replace("\"", "").trim())+"'"+IMG_END;
    			  news.append(NEWS_BODY.replace("{IMG}", img).replace("{LINK}", Windows8Util.escape(newsAlert.get(LINK+i)))
    					  .replace("{TITLE}", Windows8Util.escape(newsAlert.get(TITLE+i))));
    		  }catch(Exception e) {}
      }
      return news.append(NEWS_FOOTER).toString();
   }
}
