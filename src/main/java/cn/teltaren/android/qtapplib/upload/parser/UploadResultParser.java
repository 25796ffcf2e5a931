/*
 * Turns the XML body of a completed multipart upload into an http URL for the stored object.
 * parseUploadResult walks the document with an Android pull parser and collects the Location,
 * Bucket, Key and ETag texts into a map, and buildObjectUrl joins the bucket, KsyunConfig.ENDPOINT
 * and the key. Any parse failure yields null from the parser and an empty string from the builder.
 */
package cn.teltaren.android.qtapplib.upload.parser;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import cn.teltaren.android.qtapplib.upload.config.KsyunConfig;

public class UploadResultParser {

    public static String buildObjectUrl(byte[] OriginXmlBytes){
        String objectUrlString = "";

        Map<String, String> result = parseUploadResult(OriginXmlBytes);
        // A null map leaves the string empty, and so does a missing bucket.
        if(result != null) {
            if (TextUtils.isEmpty((String) result.get("bucket"))) return objectUrlString + "";
            objectUrlString += "http://" + (String) result.get("bucket") + "." + KsyunConfig.ENDPOINT + File.separator;
            // A missing key discards the prefix already built and returns an empty string, never a
            // URL ending in the separator.
            if (TextUtils.isEmpty((String) result.get("key"))) return "";
            objectUrlString += (String) result.get("key");
        }

        return objectUrlString;
    }

    /**
     * 本地解析
     */
    private static Map<String, String> parseUploadResult(byte[] byteXml){
        ByteArrayInputStream is = new ByteArrayInputStream(byteXml);
        XmlPullParser xmlPullParser = Xml.newPullParser();
        Map<String, String> resultMap = null;
        try {
            xmlPullParser.setInput(is, "UTF-8");
            for(int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser.next()){
                String tagName = xmlPullParser.getName();

                switch(event){
                    case XmlPullParser.START_TAG:
                        if("CompleteMultipartUploadResult".equals(tagName)){
                            // The root element creates the map; a Location, Bucket, Key or ETag
                            // tag met before it would use a null map, and the resulting exception
                            // is caught below, so the method returns null.
                            resultMap = new HashMap<String, String>();
                            break;
                        }
                        if("Location".equals(tagName)){
                            // nextText moves the parser to the element's end tag; a repeated tag
                            // overwrites the earlier value.
                            resultMap.put("location", xmlPullParser.nextText());
                            break;
                        }
                        if("Bucket".equals(tagName)){
                            resultMap.put("bucket", xmlPullParser.nextText());
                            break;
                        }
                        if("Key".equals(tagName)){
                            resultMap.put("key", xmlPullParser.nextText());
                            break;
                        }
                        if("ETag".equals(tagName)){
                            resultMap.put("etag", xmlPullParser.nextText());
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            // Every failure, malformed XML and the null-map case included, is reported to the
            // caller only by the null return.
            e.printStackTrace();
            return null;
        }
        if (resultMap != null) {
            System.out.println(resultMap.get("etag")+"                            ++++++++++++++++++++++");
        }
        // Null when the root element never appeared.
        return resultMap;
    }

}
