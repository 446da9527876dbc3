// Stand-in for the UMeng share SDK's UMWeb (share is an outside service): a link card with title, text and thumbnail.
package com.umeng.socialize.media

class UMWeb(val url: String?, val title: String?, val description: String?, val thumb: UMImage?)
