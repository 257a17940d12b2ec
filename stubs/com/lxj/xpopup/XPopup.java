// Stand-in for XPopup (not served by any registry here): Builder ... asAttachList ... show() as a list popup
// anchored on a view, calling OnSelectListener.onSelect(position, text) on a tap. It draws no icons and no shadow.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context mContext;
        private View mAtView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder atView(View atView) {
            mAtView = atView;
            return this;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return new AttachListPopupView(this, data, listener);
        }
    }

    public static class AttachListPopupView {
        private final Builder mBuilder;
        private final PopupWindow mPopupWindow;

        AttachListPopupView(Builder builder, final String[] data, final OnSelectListener listener) {
            mBuilder = builder;
            ListView list = new ListView(builder.mContext);
            list.setBackgroundColor(0xFFFFFFFF);
            list.setAdapter(new ArrayAdapter<>(builder.mContext, android.R.layout.simple_list_item_1, data));
            mPopupWindow = new PopupWindow(list, (int) (160 * builder.mContext.getResources().getDisplayMetrics().density),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopupWindow.dismiss();
                    listener.onSelect(position, data[position]);
                }
            });
        }

        /**
         * show returns nothing here, while the library's show returns the popup view.
         */
        public void show() {
            mPopupWindow.showAsDropDown(mBuilder.mAtView);
        }
    }
}
