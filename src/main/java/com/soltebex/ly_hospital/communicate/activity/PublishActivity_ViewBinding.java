/*
 * Finds PublishActivity's six views inside the given source view and assigns them straight to its
 * package-visible fields, each cast to the expected type. Each lookup uses findRequiredViewAsType,
 * which fails with the quoted field name if the id is missing or the view has another type. unbind
 * clears those fields and the stored target, so a second call throws.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;

import jp.wasabeef.richeditor.RichEditor;

public class PublishActivity_ViewBinding implements Unbinder {
    private PublishActivity target;

    public PublishActivity_ViewBinding(PublishActivity target, View source) {
        this.target = target;

        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", RichEditor.class);
        target.actionInsertLink = Utils.findRequiredViewAsType(source, R.id.action_insert_link, "field 'actionInsertLink'", ImageView.class);
        target.ivAddPic = Utils.findRequiredViewAsType(source, R.id.iv_add_pic, "field 'ivAddPic'", ImageView.class);
        target.gvPicture = Utils.findRequiredViewAsType(source, R.id.gv_picture, "field 'gvPicture'", NoScrollGridView.class);
    }

    @Override
    public void unbind() {
        // A local copy keeps the activity reachable for clearing its fields after the stored
        // reference is set to null.
        PublishActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRight = null;
        target.etTitle = null;
        target.etContent = null;
        target.actionInsertLink = null;
        target.ivAddPic = null;
        target.gvPicture = null;
    }
}
