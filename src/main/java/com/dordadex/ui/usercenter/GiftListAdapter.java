/*
 * Binds gift packages to rows that show an icon, a name and either an unclaimed note or the gift
 * code, with one button that claims or copies. Claiming switches the button to the copy look at
 * once and asks HttpManager for a code. On success the status and code are written back into the
 * shared list; on error the claim look returns. A ViewHolder kept in the row's tag remembers which
 * position a recycled row shows, so a late response only redraws the row if it still shows the
 * same gift.
 */
package com.dordadex.ui.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.GiftPackageBean;
import com.dordadex.http.update.bean.GiftPackageCode;
import com.dordadex.utils.CommonUtils;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    private Context context;
    private List<GiftPackageBean> giftPackageBeanList;

    public GiftListAdapter(Context context, List<GiftPackageBean> giftPackageBeanList){
        this.context = context;
        this.giftPackageBeanList = giftPackageBeanList;
    }

    @Override
    public int getCount() {
        return giftPackageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftPackageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not tied to a gift and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GiftPackageBean giftPackageBean = giftPackageBeanList.get(position);
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; otherwise the old row and
            // its tagged holder are reused.
            convertView = View.inflate(context, CommonUtils.getLayoutRes("gift_package_list_item"), null);
        }

        final ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);
        // Set on every bind; the network callbacks compare it with the position they were created
        // for.
        viewHolder.position = position;
        // Glide ties the load to the ImageView, so a recycled row's earlier request for another
        // icon is replaced by this one.
        Glide.with(context).load(giftPackageBean.getIcon()).into(viewHolder.iv);
        viewHolder.tvName.setText(giftPackageBean.getName());
        // Status 0 means unclaimed, and any other value shows the code. For example, status 0
        // gives "未领取" with the button "领取", while status 1 gives "礼包码：" plus the code with the
        // button "复制".
        viewHolder.tvCode.setText(giftPackageBean.getStatus()==0?"未领取":"礼包码："+giftPackageBean.getCode());
        viewHolder.btnOption.setText(giftPackageBean.getStatus()==0?"领取":"复制");
        viewHolder.btnOption.setBackgroundDrawable(giftPackageBean.getStatus()==0? CommonUtils.getDrawableRes("shape_button_obtain_bg"):
                CommonUtils.getDrawableRes("shape_button_copy_bg"));
        viewHolder.btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status checked is that of the bean captured at bind time, which the success
                // callback below sets to 1.
                if (giftPackageBean.getStatus() == 0){
                    // The copy look is shown before the server answers and is reverted in onError.
                    viewHolder.btnOption.setText("复制");
                    viewHolder.btnOption.setBackgroundDrawable(CommonUtils.getDrawableRes("shape_button_copy_bg"));
                    HttpManager.obtainGiftPackage(giftPackageBean.getId(), new JsonCallback<LzyResponse<GiftPackageCode>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<GiftPackageCode>> response) {
                            GiftPackageCode giftPackageCode = response.body().data;
                            // A row recycled for another gift meanwhile keeps its own state.
                            if (viewHolder.position == position) {
                                viewHolder.btnOption.setText("复制");
                                viewHolder.btnOption.setBackgroundDrawable(CommonUtils.getDrawableRes("shape_button_copy_bg"));
                                viewHolder.tvCode.setText("礼包码："+giftPackageCode.getCode());
                            }
                            // The model is updated even if the row now shows another gift, so the
                            // next bind at this position shows the code.
                            giftPackageBeanList.get(position).setStatus(1);
                            giftPackageBeanList.get(position).setCode(giftPackageCode.getCode());
                        }

                        @Override
                        public void onError(String errorMsg, int code) {
                            CommonUtils.showToast(context, errorMsg);
                            if (viewHolder.position == position) {
                                viewHolder.btnOption.setText("领取");
                                viewHolder.btnOption.setBackgroundDrawable(CommonUtils.getDrawableRes("shape_button_obtain_bg"));
                            }
                        }
                    });
                }else{
                    //将礼包码复制到剪贴板
                    ClipboardManager cm = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", giftPackageBean.getCode());
                    // The copied text is the bean's stored code, either from the list data or from
                    // a successful claim above.
                    cm.setPrimaryClip(mClipData);
                    CommonUtils.showToast(context, "礼包码复制成功，请尽快去兑换");
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        ImageView iv;
        TextView tvName;
        TextView tvCode;
        Button btnOption;
        int position;

        public ViewHolder(View convertView) {
            iv = (ImageView)convertView.findViewById(CommonUtils.getWidgetRes("iv_gift_package_list_item"));
            tvName = (TextView)convertView.findViewById(CommonUtils.getWidgetRes("tv_gift_package_list_item_name"));
            tvCode = (TextView) convertView.findViewById(CommonUtils.getWidgetRes("tv_gift_package_list_item_code"));
            btnOption = (Button) convertView.findViewById(CommonUtils.getWidgetRes("btn_gift_package_list_item_option"));
        }

        public static ViewHolder getViewHolder(View convertView){
            // The holder is cached in the view tag so the findViewById lookups run only once per
            // inflated row.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null){
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            return viewHolder;
        }
    }
}
