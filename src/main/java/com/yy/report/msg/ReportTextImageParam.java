/*
 * Report content for one target: texts plus image and audio references.
 */
package com.yy.report.msg;

import java.util.List;

public class ReportTextImageParam {
    public long targetUid;
    public List<String> textList;
    public List<String> imgList;
    public List<String> audioList;
}
