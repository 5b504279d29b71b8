/*
 * Binds a HotWordBean to a ranked row: a rank label built from the zero-based pos, followed by the
 * word's title. Ranks one to three each get their own color, and all later ranks share a light
 * gray.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.information.R;
import com.synero.module.information.model.HotWordBean;

public class IFHotWordViewHolder extends EfficientViewHolder<HotWordBean> {

    public IFHotWordViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, HotWordBean hotWord) {
        TextView pos = findViewByIdEfficient(R.id.pos_text);
        TextView title = findViewByIdEfficient(R.id.content_text);
        // The log message concatenates the bean, so it prints whatever HotWordBean's toString
        // returns.
        LogUtils.i("HotWordViewHolder", "HotWordViewHolder" + hotWord);
        // pos + 1 is added as an int before joining the string, so pos 0 shows "1." rather than
        // "01.". Every case sets the title the same way.
        switch (hotWord.pos) {
            case 0:
                pos.setText(hotWord.pos + 1 + ".");
                title.setText(hotWord.title);
                pos.setTextColor(Color.parseColor("#FF6666"));
                break;
            case 1:
                pos.setText(hotWord.pos + 1 + ".");
                title.setText(hotWord.title);
                pos.setTextColor(Color.parseColor("#FBAF4F"));
                break;
            case 2:
                pos.setText(hotWord.pos + 1 + ".");
                title.setText(hotWord.title);
                pos.setTextColor(Color.parseColor("#FFDE4C"));
                break;
            // Any pos other than 0, 1 or 2, negatives included, gets the gray #E0E0E0.
            default:
                pos.setText(hotWord.pos + 1 + ".");
                title.setText(hotWord.title);
                pos.setTextColor(Color.parseColor("#E0E0E0"));
                break;
        }


    }
}
