/*
 * Splits a link's last path segment into a type, an id and sometimes a decoded name.
 */
package com.almerex.babycan.responseBeans;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLs {
    public String type;
    public String id;
    public String name;

    /**
     * For "a/game12345?id=42" the segment is "/game12345?id=42", type becomes "game" and id "42";
     * for "a/tag12345?x=1&name=baby" type is "tag", id is "a/tag12345?x=1" and name "baby". A
     * segment with no "?" makes strs[1] throw ArrayIndexOutOfBoundsException.
     */
    public static URLs paresUrl(String url){

        String[] strs = url.substring(url.lastIndexOf("/")).split("\\?");

        URLs urls = new URLs();
        urls.type = strs[0].substring(1, strs[0].length() - 5);//去掉开头的"/"和5个字符的后缀
        if("game".equals(urls.type)){
            urls.id=strs[1].substring(3);
        }
        else{
            String[] queryParams=strs[1].split("&");
            if(queryParams.length>1) {//第二个参数去掉前5个字符后解码为名称

                urls.id=url.split("&")[0];
                try {
                    urls.name = URLDecoder.decode(queryParams[1].substring(5),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {

                urls.id=url;//直接返回url
            }
        }
        return urls;
    }

    @Override
    public String toString() {
        return "URLs{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
