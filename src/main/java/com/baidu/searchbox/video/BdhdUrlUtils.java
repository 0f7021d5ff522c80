package com.baidu.searchbox.video;

public final class BdhdUrlUtils 
{
    private BdhdUrlUtils(){}
    
    public static boolean isBdhdUrl(String url)
    {
        boolean isBdhd = false;
        
        if (url == null)
            return isBdhd;
        
        String urlSearced = url.toLowerCase();
        if (urlSearced.startsWith("bdhd://"))
        {
            isBdhd = true;
        }
        
        return isBdhd;
    }
    
    public static String getThirdSegment(String bdhdUrl)
    {
        String thirdString = null;
        
        if (bdhdUrl == null)
            return thirdString;
        
        // split takes a regex, hence the escaped pipe; "a|b|c|d" yields "c", while "a|b|" drops
        // its empty trailing field and so yields null.
        String[] segments = bdhdUrl.split("\\|");
        
        if (segments != null && segments.length >= 3)
        {
            thirdString = segments[2];
        }
        
        return thirdString;
    }
}
