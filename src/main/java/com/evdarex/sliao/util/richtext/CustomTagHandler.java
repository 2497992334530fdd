/*
 * Applies absolute text sizes from font tags while HTML is parsed into an Editable. A start tag
 * records the current text length and its size attribute on two parallel stacks. The matching end
 * tag pops both and spans the text in between, converting the size from dp to pixels.
 */
package com.evdarex.sliao.util.richtext;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import com.blankj.utilcode.util.SizeUtils;

import java.util.Stack;

import org.xml.sax.Attributes;

public class CustomTagHandler implements HtmlParser.TagHandler {
    private Stack<Integer> startIndex;
    private Stack<String> propertyValue;

    @Override
    public boolean handleTag(boolean isStart, String tagName, Editable editable, Attributes attributes) {
        if (isStart) {
            handleStartTag(tagName, editable, attributes);
        } else {
            handleEndTag(tagName, editable);
        }
        // Reports every tag as handled, though only font tags have any effect.
        return true;
    }

    private void handleStartTag(String tagName, Editable editable, Attributes attributes) {
        if (tagName.equalsIgnoreCase("font")){
            handleStartFont(editable, attributes);
        }
    }

    private void handleEndTag(String tagName, Editable editable) {
        if (tagName.equalsIgnoreCase("font")){
            handleEndFont(editable);
        }
    }

    private void handleStartFont(Editable editable, Attributes attributes) {
        if (startIndex == null){
            startIndex = new Stack<>();
        }
        // The stacks pair nested tags last-in first-out: for <font size=12>a<font
        // size=20>b</font></font> the inner close spans [1,2) at 20dp, then the outer close spans
        // [0,2) at 12dp.
        startIndex.push(editable.length());

        if (propertyValue == null){
            propertyValue = new Stack<>();
        }
        //获取属性
        String val = HtmlParser.getValue(attributes, "size");
        propertyValue.push(val);
    }

    private void handleEndFont(Editable editable) {
        // An end tag with no recorded start is ignored.
        if (propertyValue != null && !propertyValue.isEmpty()){
            // pop both stacks together so they stay paired even if the size is invalid
            int start = startIndex.pop();
            try {
                // A missing or non-numeric size makes parseInt throw, so no span is set for that
                // tag.
                int val = Integer.parseInt(propertyValue.pop());
                int size = SizeUtils.dp2px(val);
                editable.setSpan(new AbsoluteSizeSpan(size), start, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }
}
