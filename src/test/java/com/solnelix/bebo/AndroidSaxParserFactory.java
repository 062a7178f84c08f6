// Stand-in for Android's SAX parser factory under Robolectric (Android's is native expat): the JDK's parser, namespace-aware as Android's, so svg-android sees element local names.
package com.solnelix.bebo;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Forwards parser creation and feature calls to an inner JDK factory that the constructor makes
 * namespace-aware.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    /**
     * Naming the JDK's Xerces class directly skips any factory set by system property or service
     * file, such as this class. A null loader means the thread's context class loader.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newInstance(
            "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

    public AndroidSaxParserFactory() {
        // Set only here, because setNamespaceAware is not overridden and calls to it on this
        // wrapper never reach the inner factory.
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features go to the inner factory, so they apply to every parser created after the call.
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
