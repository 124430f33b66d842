// Stand-in for the maker's XML parser liaison, which no registry serves: parses a document
// into a DOM; XMLParserLiaisonImpl hands on to the JDK's JAXP parser.
package com.ibm.cs.util;

import java.io.InputStream;

import org.w3c.dom.Document;

public interface XMLParserLiaison {

  public Document parse (InputStream in) throws Exception;

}
