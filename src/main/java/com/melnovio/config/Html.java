package com.melnovio.config;

import android.content.Context;
import android.database.Cursor;

import com.garnerel.bt_shool_lite.R;

public class Html {
    /**
     * Only getExamList reads this, to load localized labels, so other builders work even when it
     * is null.
     */
    Context context = null;

    public Html(Context context) {
        this.context = context;
    }

    /**
     * @Description: 生成HTML文档结构
     */
    public String MakeHtml(String html) {
        // The getClick function runs encodeURI on its argument and assigns it to
        // document.location, so markup calling getClick('t::3') turns into a navigation the host
        // can intercept.
        String _html = "<html>";
        _html += "<head><meta charset=\"utf-8\"/>";
        _html += "<meta name=\"viewport\" content=\"initial-scale=1.0;maximum-scale=1.0; user-scalable=0;\"/>";
        _html += "<script type=\"text/javascript\" language=\"javascript\"> ";
        _html += "  function getClick(txt){ document.location=encodeURI(txt);}</script>";
        _html += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/styles.css\" ／>";
        _html += "</head><body>" + html + "</body></html>";
        return _html;
    }


    /**
     * @Description: 生成样式
     */
    public String MakeChild(String type, String content, int number, String position) {

        // span_1 holds one empty paragraph per unit of number; a number of zero or less leaves it
        // empty.
        String span_1 = "";
        for (int i = 0; i < number; i++) {
            span_1 += "<p>&nbsp;</p>";
        }
        String html = "";
        // Draws a 60px cell with a 30px border-radius, giving a filled circle with the type text
        // centered by a matching 60px line-height.
        String span_2 = "<table style=\"width:60px; height:60px;\" >";
        span_2 += "<tr><td style=\"width:60px; height:60px; background-color:#026102; border-radius:30px;\"><span style=\"height:60px; line-height:60px; display:block; color:#fefefe; text-align:center\">" + type + "</span></td></tr></table>";
        // Three-row layout: the 30px left column with a right border forms a vertical rule, the
        // middle row holds the circle across two columns, and content spans all three rows on the
        // right.
        html = "<table style=\"width:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        // position is inserted raw inside the content td's opening tag, so it must be attribute
        // text such as an align attribute, or empty.
        html += "<tr><td style=\"width:30px;border-right: solid 1px #cccccc;\">" + "&nbsp;" + "</td><td style=\"width:50px;\">&nbsp;</td><td style=\"width:100%;\" rowspan=\"3\" " + position + ">" + content + "</td></tr>";
        html += "<tr><td style=\"width:80px;height:70px;\" colspan=\"2\" align=\"center\"  >" + span_2 + "</td></tr>";
        html += "<tr><td style=\"width:30px;border-right: solid 1px #cccccc;\">&nbsp;</td><td style=\"width:50px;\">&nbsp;</td></tr>";
        html += "</table>";
        return html;
    }

    public String getPoemJU(String content, String content_py) {
        // Existing breaks are removed first, then a break is added after every full-width comma,
        // full stop and question mark, so each clause ends with its own punctuation. For example,
        // "A，B。" yields ["A，", "B。"], and String.split drops the trailing empty piece.
        content = content.replace("<br>", "").replace("，", "，<br>").replace("。", "。<br>").replace("？", "？<br>");
        // Pinyin is split by the same punctuation. The loop below indexes c_py with c's indices,
        // so it must yield at least as many clauses as content.
        content_py = content_py.replace("<br>", "").replace("，", "，<br>").replace("。", "。<br>").replace("？", "？<br>");
        String[] c = content.split("<br>");
        String[] c_py = content_py.split("<br>");
        String html = "";
        for (int i = 0; i < c.length; i++) {
            // Each clause is written as its pinyin in h3 followed by the text in h5.
            html += "<p><h3>" + (c_py[i] + "</h3>").replace("<br>", "</p>");
            html += "<p><h5>" + (c[i] + "</h5>").replace("<br>", "</p>");
        }
        return html;
    }

    public String getPoemJU(String content) {
        // Same clause splitting as above, but clauses are then paired two per paragraph.
        content = content.replace("<br>", "").replace("，", "，<br>").replace("。", "。<br>").replace("？", "？<br>");
        String[] c = content.split("<br>");
        String html = "";
        for (int i = 0; i < c.length; i++) {
            html += "<p><h5>" + c[i].replace("<br>", "");
            // The second increment makes each pass consume two clauses. With three clauses the
            // output is one paragraph holding c0 and c1 and a second paragraph holding only c2.
            i++;
            if (i < c.length) {
                html += c[i].replace("<br>", "") + "</h5></p>";
            } else {
                html += "</h5></p>";
            }
        }
        return html;
    }

    public String getPoemJU2(String content) {
        // Same two-clauses-per-paragraph pairing as getPoemJU(String), styled with a font tag and
        // four leading non-breaking spaces.
        content = content.replace("<br>", "").replace("，", "，<br>").replace("。", "。<br>").replace("？", "？<br>");
        String[] c = content.split("<br>");
        String html = "";
        for (int i = 0; i < c.length; i++) {
            html += "<p>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#323232\" size=\"20px\" >" + c[i].replace("<br>", "");
            i++;
            if (i < c.length) {
                html += c[i].replace("<br>", "") + "</font>&nbsp;&nbsp;&nbsp;&nbsp;</p>";
            } else {
                html += "</font>&nbsp;&nbsp;</p>";
            }
        }
        // Two extra breaks follow the last paragraph.
        return html + "</br></br>";
    }

    public String getFG(String number) {
        String html = "<table style=\"width:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        // number is pasted into the CSS height, so "10" gives a 10px empty full-width row.
        html += "<tr><td style=\"width:100%;height:" + number + "px;\"></td></tr></table>";
        return html;
    }

    public String getFG() {
        String html = "<table style=\"width:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        // These rows continue MakeChild's 30px vertical rule, with a dashed line in the 4px middle
        // row across the other columns, for 100px in total.
        html += "<tr><td style=\"width:30px;height:48px;border-right: solid 1px #cccccc;\"></td><td style=\"width:50px;height:48px;\"></td><td style=\"width:100%;height:48px;\"></td></tr>";
        html += "<tr><td style=\"width:30px;height:4px;border-right: solid 1px #cccccc;\"></td><td style=\"width:50px;height:4px;border-top: dashed 1px #cccccc;\"></td><td style=\"width:100%;height:4px;border-top: dashed 1px #cccccc;\"></td></tr>";
        html += "<tr><td style=\"width:30px;height:48px;border-right: solid 1px #cccccc;\"></td><td style=\"width:50px;height:48px;\"></td><td style=\"width:100%;height:48px;\"></td></tr>";
        html += "</table>";
        return html;
    }

    public String getTable(String content) {
        String html = "<table style=\"width:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        html += "<tr><td style=\"width:100%;text-align: center;\">" + content + "</td></tr></table>";
        return html;
    }

    public String getExamList(String sql) {
        String html = "";
        Cursor cur = null;
        try {
            // Rows come newest exam first. sql is appended after the ORDER BY clause, so it must
            // be text valid in that position; an empty sql lists everything. Columns by index: 0
            // id, 1 name, 2 date, 3 time value, 4 range, 5 question count.
            cur = Config.Poetry.Query("select examId,examName,IsDate,IsValid,Range ,number from exam order by examId desc " + sql);
            if (cur.getCount() == 0) {
                // With no exam rows, a single localized "no data" paragraph is returned instead of
                // cards.
                html += "<p>&nbsp;</p><p>" + context.getString(R.string.DataIsNull) + "</p>";

            } else {
                while (cur.moveToNext()) {
                    // Counts this exam's exam_list entries whose isright is 0; that count drives
                    // the score shown on the card.
                    int isRight = Config.Poetry.getNumber("select count(*)  from exam_list  where examcode=" + cur.getString(0) + " and isright=0");
                    // Each card is wrapped in a link whose href "ExamId::<id>" identifies the exam
                    // to the host.
                    html += "<a href=\"ExamId::" + cur.getString(0) + "\"><table style=\"width:100%;border-right: solid 1px #cccccc;border-top: solid 1px #cccccc;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
                    // Integer arithmetic: 100 / questions is truncated before multiplying. With 10
                    // questions and 7 counted, the cell shows 100/10*7 = 70; with 3 questions and
                    // 3 counted, 33*3 = 99. A question count of 0 throws ArithmeticException.
                    html += "<tr><td  style=\"width:25%;border-bottom: solid 1px #cccccc;border-left: solid 1px #cccccc;\" class=\"lable4\" rowspan=\"5\">" + 100 / Integer.parseInt(cur.getString(5)) * (isRight) + "</td> ";
                    html += " <td style=\"width:75%;border-bottom: dashed 1px #cccccc;border-left: solid 1px #cccccc;text-align:left;\"  ><h6>&nbsp;" + cur.getString(1) + "</h6></td></tr>";
                    html += "<tr><td style=\"width:75%;border-bottom: dashed 1px #cccccc;border-left: solid 1px #cccccc;text-align:left;\"  >&nbsp;" + context.getString(R.string.ExamSummaryRange).replace("\t", "") + cur.getString(4) + "</td></tr>";//范围
                    html += "<tr><td style=\"width:75%;border-bottom: dashed 1px #cccccc;border-left: solid 1px #cccccc;text-align:left;\" >&nbsp;" + context.getString(R.string.ExamSummaryDate).replace("\t", "") + cur.getString(2) + "</td></tr>";//日期
                    // Column 3 is parsed as an int and formatted by DateTime._ExamTime; a
                    // non-numeric value throws and goes to the catch.
                    html += "<tr><td style=\"width:75%;border-bottom: dashed 1px #cccccc;border-left: solid 1px #cccccc;text-align:left;\" >&nbsp;" + context.getString(R.string.ExamSummaryTime).replace("\t", "") + DateTime._ExamTime(Integer.parseInt(cur.getString(3))) + "</td></tr>";//考试时间
                    // Every character "1" in the resource text is replaced by the question count,
                    // so the resource carries "1" as its placeholder.
                    html += "<tr><td style=\"width:75%;border-bottom: solid 1px #cccccc;border-left: solid 1px #cccccc;text-align:left;\">&nbsp;" + context.getString(R.string.ExamSummaryNumber).replace("\t", "").replace("1", cur.getString(5)) + "</td></tr>";//考试题数
                    html += "</table></a>";
                    // Spacers between cards are added only for the unfiltered list.
                    if (sql.equals("")) {
                        html += getFG("10");
                    }
                }

            }
            cur.close();
        } catch (Exception ex) {
            // 出错时返回已生成的内容
        } finally {
            // The finally block closes the cursor whether the query succeeded or threw; cur stays
            // null if Query itself failed.
            if (cur != null) {
                cur.close();
            }
        }
        return html;
    }

    public String get() {
        // A full-size 2x2 grid whose inner borders are dashed lines meeting at the center.
        String html = "<table style=\"width:100%;height:100%;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        html += "<tr><td style=\"width:50%;height:50%;border-bottom: dashed 1px #cccccc;border-right: dashed 1px #cccccc;\">&nbsp</td><td style=\"width:50%;height:50%;border-bottom: dashed 1px #cccccc;border-left: dashed 1px #cccccc;\">&nbsp</td></tr>";
        html += "<tr><td style=\"width:50%;height:50%;border-top: dashed 1px #cccccc;border-right: dashed 1px #cccccc;\">&nbsp</td><td style=\"width:50%;height:50%;border-top: dashed 1px #cccccc;border-left: dashed 1px #cccccc;\">&nbsp</td></tr>";
        html += "</table>";
        return html;
    }

    /**
     * @Description: 生成顶部分类选择表格，当前选中项高亮
     */
    public String getSentenceTop(String title, String[] item) {
        // The template holds label slots {0} to {8} and style slots {10} to {18}, nine selectable
        // cells in all, with the tenth cell left blank.
        String html = "<table style=\"width:100%;height:80px;background-color:#f2f2f2;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        html += "<tr><td style=\"width:20%;height:40px;text-align:center;font-size:20px;{10}\">{0}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{11}\">{1}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{12}\">{2}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{13}\">{3}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{14}\">{4}</td></tr>";
        html += "<tr><td style=\"width:20%;height:40px;text-align:center;font-size:20px;{15}\">{5}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{16}\">{6}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{17}\">{7}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;font-size:20px;{18}\">{8}</td>";
        html += "<td style=\"width:20%;height:40px;text-align:center;\">&nbsp;</td></tr></table>";
        for (int j = 0; j < item.length; j++) {
            String value_ = "";
            String value = "";
            // Only the item equal to title gets the green circular background; a title matching
            // none leaves every cell plain.
            value_ = (item[j].equals(title) ? "background-color:#026102; border-radius:30px;" : "");
            // Each item links to "v::<index>", so the host receives its position in the array
            // rather than its text. The selected item's label is also forced white.
            value = ((item[j].equals(title) ? "<a href=\"v::" + j + "\" style=\" text-decoration:none;\" >" +
                    "<span style=\"height:38px; line-height:38px; display:block; color:#fefefe; text-align:center;\">" +
                    "<font color=\"#ffffff\">" + item[j] + "</font></span></a>" :
                    "<a href=\"v::" + j + "\" style=\" text-decoration:none;\">" + item[j] + "</a>"));
            // Braces keep "{1}" from matching inside "{10}". Slots with no item, when the array
            // has fewer than nine entries, stay in the output as literal text, and items from
            // index 9 on have no slot.
            html = html.replace("{" + j + "}", value);
            html = html.replace("{" + (j + 10) + "}", value_);
        }

        return html;
    }

    public String getSentenceChild(String title, String author, String id, int number) {
        String html = "";
        // Clicking anywhere in the entry calls getClick with "t::" and the caller's number, which
        // the host receives as the navigation target.
        html = "<table style=\"width:100%;height:30px;background-color:#ffffff;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" onclick=\"getClick('t::" + number + "')\">";
        html += "<tr><td style=\"width:100%;height:28px;text-align:left;font-size:18px;\">" + title + "</td></tr>";
        html += "<tr><td style=\"width:100%;height:25px;text-align:right;font-size:16px;\">" + author + "</td></tr>";
        html += "</table>";
        html += "</a>";
        return html;
    }

    public String getFG2(String number) {
        String html = "<table style=\"width:100%;background-color:#f2f2f2;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        // Same spacer as getFG(String) but painted #f2f2f2, matching getSentenceTop's background.
        html += "<tr><td style=\"width:100%;height:" + number + "px;background-color:#f2f2f2;\"></td></tr></table>";
        return html;
    }

    public String getSentenceDesc(String title, String author, String content) {
        // Spacer rows of fixed height separate title, author and content; typography comes from
        // the article_* classes in styles.css.
        String html = "<table style=\"width:100%;background-color:#ffffff;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        html += "<tr><td style=\"width:100%;height:20px;\">&nbsp;</td></tr>";
        html += "<tr><td style=\"width:100%;height:35px;\"><span class=\"article_title\">" + title + "</span></td></tr>";
        html += "<tr><td style=\"width:100%;height:25px;\">&nbsp;</td></tr>";
        html += "<tr><td style=\"width:100%;height:25px;\">&nbsp;&nbsp;<span class=\"article_author\">" + author + "</span></td></tr>";
        html += "<tr><td style=\"width:100%;height:30px;\">&nbsp;</td></tr>";
        html += "<tr><td style=\"width:100%;text-align:left;\">&nbsp;&nbsp;<span class=\"article_desc\">" + content + "</span></td></tr>";
        html += "</table>";
        return html;
    }

    public String CalendarHtml() {
        //日历样式
        String html = "<table style=\"width:100%;background-color:#e7e6e6;border-bottom: solid 1px #cccccc;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        html += "<tr><td style=\"width:1%;height:30px;\">&nbsp;</td>";
        html += "<td style=\"width:14%;height:30px;border-right: dashed 1px #cccccc;\" class=\"calendar_1\">周 日</td>";
        html += "<td style=\"width:14%;height:30px;border-right: dashed 1px #cccccc;\" class=\"calendar_1\">周 一</td>";
        html += "<td style=\"width:14%;height:30px;border-right: dashed 1px #cccccc;\" class=\"calendar_1\">周 二</td>";
        html += "<td style=\"width:14%;height:30px;border-right: dashed 1px #cccccc;\" class=\"calendar_1\">周 三</td>";
        html += "<td style=\"width:14%;height:30px;border-right: dashed 1px #cccccc;\" class=\"calendar_1\">周 四</td>";
        html += "<td style=\"width:14%;height:30px;border-right: dashed 1px #cccccc;\" class=\"calendar_1\">周 五</td>";
        html += "<td style=\"width:14%;height:30px;\" class=\"calendar_1\">周 六</td><td style=\"width:1%;height:30px;\">&nbsp;</td></tr></table>";

        // The calendar always shows the device's current month; time holds year, month and day as
        // zero-padded strings.
        String date = DateTime.getDate("yyyy-MM-dd");
        String[] time = date.split("-");

        // The result is used as the count of blank cells before day 1, so it must be 0 when the
        // month starts on Sunday, matching the header order.
        int WeekDay = DateTime.DateToWeek2(time[0] + "-" + time[1] + "-01");
        int MaxDay = DateTime.getDaysByYearMonth(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        html += "<table style=\"width:100%;background-color:#ffffff;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">";
        html += "<tr><td style=\"width:1%;height:5px;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\">&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-bottom: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:1%;height:5px;\">&nbsp;</td></tr>";

        html += "<tr><td style=\"width:1%;height:5px;border-right: dotted 1px #cccccc;\" >&nbsp;</td>";
        // i counts grid cells, and i - WeekDay is the day of the month once past the leading
        // blanks. With WeekDay 3 and MaxDay 30, cells 4 to 33 hold days 1 to 30.
        for (int i = 1; i <= WeekDay + MaxDay; i++) {

            if (i <= WeekDay) {
                html += getDayTD("&nbsp;", "calendar_1", "");
            } else {
                String model = "";
                // Days before today use calendar_2, today uses calendar_3 and later days
                // calendar_4.
                if (i - WeekDay < Integer.parseInt(time[2])) {
                    model = "calendar_2";
                } else {
                    model = (i - WeekDay == Integer.parseInt(time[2]) ? "calendar_3" : "calendar_4");
                }
                String click = "";
                // Day numbers below 10 are zero-padded, so day 5 becomes "05" and the link date
                // keeps the yyyy-MM-dd shape.
                String day = (i - WeekDay < 10 ? "0" + (i - WeekDay) : "" + (i - WeekDay));

                // Only days before today get an onclick sending "date::" plus the full date; today
                // and later days are not clickable.
                click = (i - WeekDay < Integer.parseInt(time[2]) ? " onclick=\"getClick('date::" + time[0] + "-" + time[1] + "-" + day + "')\"" : "");
                html += getDayTD("" + (i - WeekDay), model, click);
            }
            // After every seventh cell the row is closed with the 1% margin cell. A new row is
            // opened only if more cells follow, so a grid filling exactly whole weeks leaves no
            // empty open row.
            if (i != 0 && i % 7 == 0) {
                if (i + 1 <= WeekDay + MaxDay) {
                    html += "<td style=\"width:1%;height:5px;\" >&nbsp;</td></tr><tr><td style=\"width:1%;height:5px;border-right: dotted 1px #cccccc;\" >&nbsp;</td>";
                } else {
                    html += "<td style=\"width:1%;height:5px;\" >&nbsp;</td></tr>";
                }
            }
        }
        // Pads an unfinished last row with blanks. 33 cells leave 33 % 7 = 5 in the last row, so 2
        // fillers are added; with 35 cells the loop above has closed the last row already.
        if ((WeekDay + MaxDay) % 7 != 0) {
            for (int i = 0; i < 7 - (WeekDay + MaxDay) % 7; i++) {
                html += getDayTD("&nbsp;", "calendar_1", "");
            }
            html += "<td style=\"width:1%;height:5px;\" >&nbsp;</td></tr>";
        }
//间隔一行
        html += "<tr><td style=\"width:1%;height:5px;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\" >&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\">&nbsp;</td>";
        html += "<td style=\"width:14%;height:5px;border-top: dotted 1px #cccccc;\">&nbsp;</td>";
        html += "<td style=\"width:1%;height:5px;\" >&nbsp;</td></tr>";
        return html;
    }

    public String getDayTD(String value, String class_Name, String click) {
        // click is inserted verbatim into the opening tag, so it must be empty or a complete
        // attribute with a leading space, as CalendarHtml builds it.
        return "<td style=\"width:14%;height:30px;border-right: dotted 1px #cccccc;border-bottom: dotted 1px #cccccc;\" class=\"" + class_Name + "\" " + click + ">" + value + "</td>";
    }

}
