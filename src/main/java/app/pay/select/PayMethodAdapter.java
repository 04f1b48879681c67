/*
 * Renders the list of payment host apps in the selection dialog, one row per PayItem, and turns
 * row taps into selection changes and button taps into a payment hand-off. Each row shows a logo
 * loaded by Glide, a title, an optional recommend badge, and either a download/update label or a
 * check mark, chosen by the item's uploadFlag. Click handling relies on the listener being a
 * SelectPayDialog.DialogState. Through it the adapter reaches the owning dialog to write its
 * selected item, and through that dialog's callback, cast to PayActivityBridge, it reaches the
 * activity's presenter. Selection state lives in the shared PayItem objects, so the dialog sees
 * the same flags the adapter changes.
 */
package app.pay.select;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdatro.android.iap.view.R;

import java.util.List;

public class PayMethodAdapter extends RecyclerView.Adapter{
    // 定义接口
    public interface PayAdapterListener {
    }
    /**
     * Caches the five row views from item_pay so that binding does not repeat findViewById
     * lookups.
     */
    public static class PayViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView logoView;
        public ImageView recommendView;
        public TextView updateView;
        public ImageView checkView;

        public PayViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_pay);
            logoView = itemView.findViewById(R.id.iv_logo);
            recommendView = itemView.findViewById(R.id.iv_recommend);
            updateView = itemView.findViewById(R.id.tv_update);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }
    /**
     * The same list the dialog scans for a selected flag when confirming.
     */
    public List<PayItem> items;
    /**
     * Must be a SelectPayDialog.DialogState when non-null, because both click handlers cast it;
     * when it is null, no click handlers are attached and rows are display-only.
     */
    public PayAdapterListener listener;
    public Context context;
    public PayMethodAdapter(Context context, List<PayItem> items, PayAdapterListener listener){
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_pay, parent, false);
        return new PayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to PayViewHolder holds.
        onBindViewHolder((PayViewHolder)vh, position);
    }

    public void onBindViewHolder(PayViewHolder viewHolder, int position) {
        final PayItem item = items.get(position);

        if (item.selected) {
            viewHolder.checkView.setImageResource(R.drawable.ic_checked);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.ic_uncheck);
        }

        // item icon
        Glide.with(viewHolder.itemView).load(item.detail.logoUrl)
                .into(viewHolder.logoView);

        // item title
        viewHolder.title.setText(item.detail.title);

        // recommend icon
        boolean recommend =  TextUtils.equals(item.detail.isRecommend, "true");
        // Only the exact string "true" shows the badge; null or any other value hides it with GONE
        // so it takes no space.
        viewHolder.recommendView.setVisibility(recommend ? View.VISIBLE : View.GONE);
        if(recommend){
            viewHolder.recommendView.setImageResource(R.drawable.ic_recommend);
        }

        // Download/Renew/Done
        TextView tvUpdate = viewHolder.updateView;
        // "D" and "U" show the labelled button and hide the check mark; any other value, including
        // null, hides the button and shows the check.
        ImageView ivCheck = viewHolder.checkView;
        if(TextUtils.equals(item.detail.uploadFlag, "D")){ // D means download
            tvUpdate.setText(tvUpdate.getContext().getString(R.string.text_download));
            tvUpdate.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.GONE);
        }else if(TextUtils.equals(item.detail.uploadFlag, "U")){ // U means update
            tvUpdate.setText(tvUpdate.getContext().getString(R.string.text_update));
            tvUpdate.setVisibility(View.VISIBLE);
            ivCheck.setVisibility(View.GONE);
        } else {  // O means click to pay
            tvUpdate.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
        }

        // Handlers are set again on every bind because rows are recycled; each lambda captures
        // this position's item, so a reused view never acts on its previous item.
        if (listener != null) {
            // selected
            viewHolder.itemView.setOnClickListener(v -> PayMethodAdapter.this.selectItem(item, v));
            // update button clicked
            viewHolder.updateView.setOnClickListener(v -> PayMethodAdapter.this.confirmPay(item, v));
        }
    }

    // 被选中
    private void selectItem(PayItem item, View view) {
        // Clears every flag first so that after a tap at most one item stays selected.
        for (PayItem t : items) {
            t.selected = false;
        }
        String uploadFlag = item.detail.uploadFlag;
        // Only a payable item ("O") becomes selected. Example: tapping a "U" row leaves all flags
        // false, sets dialog.selected to null and shows the update hint toast.
        if(TextUtils.equals(uploadFlag, "O")){
            item.selected = true;
        }
        // Rebinds all rows so the check icons reflect the new flags.
        notifyDataSetChanged();
        // The cast requires the listener to be a DialogState, which gives access to the owning
        // dialog and to the context used for the toasts.
        SelectPayDialog.DialogState state = (SelectPayDialog.DialogState)listener;
        SelectPayDialog dialog = state.owner;
        dialog.selected = item.selected ? item : null;
        if(TextUtils.equals(uploadFlag, "D")){
            Toast.makeText(state.context, state.context.getString(R.string.tip_download), Toast.LENGTH_SHORT).show();
        }else if(TextUtils.equals(uploadFlag, "U")){
            Toast.makeText(state.context, state.context.getString(R.string.tip_update), Toast.LENGTH_SHORT).show();
        }
    }

    // 下载/更新按钮被点击
    private void confirmPay(PayItem item, View view) {
        SelectPayDialog.DialogState state = (SelectPayDialog.DialogState)listener;
        SelectPayDialog dialog = state.owner;
        // Unlike selectItem, this records the item whatever its uploadFlag.
        dialog.selected = item;
        final PayDialogCallback callback = dialog.callback;
        // The callback must be a PayActivityBridge. The item's details go to the activity's
        // presenter, and then the dialog closes if it is still showing, which also finishes the
        // activity while finishOnDismiss is true.
        if(callback != null){
            ((PayActivityBridge) callback).activity.presenter.handleHostApp(item.detail);
            final Dialog d = dialog.dialog;
            if(d != null && d.isShowing()){
                dialog.dialog.dismiss();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
