/*
 * Parses an XML stream of app metadata and loads the entity classes it lists. The expected shape
 * is an App element holding a DB element with a package attribute, and Class children whose text
 * is a simple class name.
 */
package com.prilevex;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**App描述类
 */
public class AppMetadata {
	private ArrayList<Class<?>> dbClasses;	
	
	public ArrayList<Class<?>> getDbClasses(){
		return dbClasses;
	}
	
	public AppMetadata(){		
		dbClasses = new ArrayList<Class<?>>();
	}
	
	void register(InputStream xmlInputStream) throws Exception{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();			
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(xmlInputStream));			
		
		// Takes the first App element; if there is none, the next line throws
		// NullPointerException, which AppContext reports as a start failure.
		Element elApp = (Element)doc.getElementsByTagName("App").item(0);
		// A missing DB element yields null, which parseDbClasses treats as no classes.
		Element elDB = (Element)elApp.getElementsByTagName("DB").item(0);		
		parseDbClasses(elDB);		
	}


	private void parseDbClasses(Element elDB) throws ClassNotFoundException {
		if(elDB != null){
			String packageName = elDB.getAttribute("package");
			NodeList classNodes = elDB.getElementsByTagName("Class");
			for(int i = 0; i <= classNodes.getLength() - 1; i++){
				Element elClass = (Element)classNodes.item(i);
				String className = elClass.getTextContent();
				// Loads package + "." + text; for example package "a.b" and text "User" give
				// a.b.User. An unknown name throws ClassNotFoundException.
				dbClasses.add(Class.forName(packageName + "." + className));							
			}
		}		
	}	
}
