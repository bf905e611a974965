/*
 * Converts objects to and from XML strings with one Simple XML Persister built in the constructor.
 * Strings go through TrimStringConverter, other types fall back to the annotation strategy, and
 * written output starts with a UTF-8 XML declaration. Any failure in either direction is rethrown
 * as a RuntimeException that wraps the cause.
 */
package com.calravel.commons.serialization.simplexml;

import com.calravel.commons.serialization.SerDes;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class SimpleXmlSerDes implements SerDes {
  private static final String TAG = "SimpleXmlSerDes";

  private final Serializer mSerializer;

  public SimpleXmlSerDes() {
    // Strings are read and written through TrimStringConverter
    final Registry registry = new Registry();
    try {
      // If binding fails, the exception is dropped and the serializer is built without the String
      // converter.
      registry.bind(String.class, new TrimStringConverter());
    } catch (Exception e) {
      // ignored
    }

    mSerializer = new Persister(
        new RegistryStrategy(registry, new AnnotationStrategy()),
        new Format("<?xml version=\"1.0\" encoding= \"UTF-8\"?>"));
  }

  public String serialize(Object object) {
    try{
      final StringWriter writer = new StringWriter(1024);
      mSerializer.write(object, writer);
      return writer.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public <T> T deserialize(String str, Class<T> destClass) {
    try {
      return mSerializer.read(destClass, str);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
