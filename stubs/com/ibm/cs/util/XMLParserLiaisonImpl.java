// Stand-in for the maker's XML parser liaison, which no registry serves: hands on to the
// JDK's JAXP parser, not namespace-aware, so element names stay as written.
package com.ibm.cs.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLParserLiaisonImpl implements XMLParserLiaison {

  public Document parse (InputStream in) throws Exception {
    return DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (in);
  }

}
