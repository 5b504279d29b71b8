/*
 * An edit box for the post page that can insert "#topic#" tags and report which topics are still
 * in the text. setObject inserts a tag and records its name and id. getObjects and getObjectsIDS
 * both go through present, which keeps only the recorded tags whose text is still there. A text
 * watcher added in every constructor enables or disables the post page's publish button after each
 * edit.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖输入框：可插入 "#话题#"，并记住插入的话题 id。文字变化时通知发帖页启用或停用发布按钮
 */
public class REditText extends AppCompatEditText {

    /**
     * Each entry is {name, id}. Entries are never removed, so tags the user deleted stay here and
     * are filtered out by present.
     */
    private final List<String[]> objects = new ArrayList<>();

    public REditText(Context context) {
        super(context);
        init();
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is only whitespace counts as empty and disables publishing. Inserting
                // a tag through setObject also fires this watcher.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ShaiBarFaTieActivity.changeFinishUnable(getContext());
                } else {
                    ShaiBarFaTieActivity.changeFinishEnable(getContext());
                }
            }
        });
    }

    /**
     * 在光标处插入 "#name#"，并记下它的 id
     */
    public void setObject(String name, String id) {
        // Recording the same topic twice adds two entries. If its tag is still in the text, both
        // entries pass present and the id is listed twice.
        objects.add(new String[]{name, id});
        // getSelectionStart is -1 when there is no cursor, so the tag goes at the start of the
        // text instead.
        int start = Math.max(getSelectionStart(), 0);
        getText().insert(start, "#" + name + "#");
    }

    /**
     * 仍留在文字里的话题名称
     */
    public List<String> getObjects() {
        List<String> names = new ArrayList<>();
        for (String[] object : present()) {
            names.add(object[0]);
        }
        return names;
    }

    /**
     * 仍留在文字里的话题 id，逗号分隔
     */
    public String getObjectsIDS() {
        List<String> ids = new ArrayList<>();
        for (String[] object : present()) {
            ids.add(object[1]);
        }
        // For example, recorded {"A","3"} and {"B","7"} with only "#B#" left in the text gives
        // "7". With no tags left the result is an empty string.
        return TextUtils.join(",", ids);
    }

    private List<String[]> present() {
        String text = getText() == null ? "" : getText().toString();
        List<String[]> found = new ArrayList<>();
        for (String[] object : objects) {
            // Matches the exact "#name#" text, so editing any character inside a tag drops that
            // topic.
            if (text.contains("#" + object[0] + "#")) {
                found.add(object);
            }
        }
        return found;
    }
}
