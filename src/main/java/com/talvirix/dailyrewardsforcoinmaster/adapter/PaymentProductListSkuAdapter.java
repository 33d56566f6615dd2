/*
 * Lists Play Billing SkuDetails as selectable plan rows and draws the last entry as a terms link
 * instead of a plan. Four known SKU ids each set a plan name, a price label and a saving text; a
 * SKU whose type is not "inapp", or whose id matches none of them, keeps the text of the recycled
 * layout. Tapping the radio button or the row box stores that row's position in a static field and
 * passes the row's SkuDetails to the listener. The static field is shared by every instance of
 * this adapter.
 */
package com.talvirix.dailyrewardsforcoinmaster.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.common.Common;

import java.util.List;

public class PaymentProductListSkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NORMAL_ITEM = 0;
    private static final int FOOTER_VIEW = 1;
    /**
     * Static, so one value is shared by all instances for the whole process. It starts at 0, so
     * the first row appears checked before any tap, even though the listener has not been called.
     */
    private static int lastSelectedPosition = 0;
    private Context context;

    private List<SkuDetails> mPaymentProductModels;
    private ItemViewHolder.OnItemSelectedListener itemSelectedListener;

    public PaymentProductListSkuAdapter(List<SkuDetails> items, ItemViewHolder.OnItemSelectedListener listener, Context context) {
        mPaymentProductModels = items;
        itemSelectedListener = listener;
        this.context = context;
    }

    /**
     * The footer takes the place of the last SKU, so that SKU is never offered as a plan row. An
     * empty list gives -1 here, so no position matches and no footer shows.
     */
    private boolean isFooter(int position) {
        // The last position is the footer. With one SKU, the only row is the footer.
        return position == mPaymentProductModels.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? FOOTER_VIEW : NORMAL_ITEM;
    }

    // Determines if the RecyclerView is for the Footer or a list Item based on the position of the list
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());


        // Returns the "footer" view
        if (viewType == FOOTER_VIEW) {

            View v = inflater.inflate(R.layout.item_payment_terms, viewGroup, false);
            return new HeaderViewHolder(v);

        } else // Returns the "item" view
        {
            View v = inflater.inflate(R.layout.item_credits, viewGroup, false);
            return new ItemViewHolder(v, itemSelectedListener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        // A SkuDetails is fetched for every position, the footer included, but only plan rows use
        // it.
        final SkuDetails proModel = mPaymentProductModels.get(viewHolder.getAdapterPosition());

        if (viewHolder.getItemViewType() == FOOTER_VIEW) {
            HeaderViewHolder footerHolder = (HeaderViewHolder) viewHolder;
            SpannableString content = new SpannableString("Terms and conditions");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            footerHolder.mTermsAndConditions.setText(content);
            // The dialog shows Common.LINK_PRIVACY_POLICY as its message, and the Okay button only
            // closes it.
            footerHolder.mTermsAndConditions.setOnClickListener(
                    v -> new AlertDialog.Builder(context)
                            .setTitle("Privacy Policy")
                            .setMessage(Common.LINK_PRIVACY_POLICY)
                            .setPositiveButton("Okay", null)
                            .create()
                            .show()
            );
        } else if (viewHolder.getItemViewType() == NORMAL_ITEM) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // A tap changes only the static field and calls no notify method, so check marks
            // change only when rows are bound again.
            itemViewHolder.selectedProduct.setChecked(lastSelectedPosition == pos);

            // Play Billing reports the type as "inapp" or "subs", and only "inapp" SKUs get their
            // text set here.
            if (proModel.getType().equals("inapp")) {
                // Each known id sets the plan name, a label built from getPrice's ready-formatted
                // string and the saving text, and it hides both most-popular markers.
                switch (proModel.getSku()) {
                    case "android.test.purchased":
                        itemViewHolder.ItemName.setText(R.string.credits_1_months);
                        itemViewHolder.ItemPrice.setText("Subscribe with " + proModel.getPrice());
                        itemViewHolder.itemSave.setText(R.string.full_price);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case "android.test.canceled":
                        itemViewHolder.ItemName.setText(R.string.credits_3_months);
                        itemViewHolder.ItemPrice.setText("Subscribe with " + proModel.getPrice());
                        // Example: String.format(" -%s%s", 15, "%") yields " -15%".
                        itemViewHolder.savePercent.setText(String.format(" -%s%s", 15, "%"));
                        itemViewHolder.itemSave.setText(R.string.save);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case "android.test.item_unavailable":
                        itemViewHolder.ItemName.setText(R.string.credits_6_months);
                        itemViewHolder.ItemPrice.setText("Subscribe with " + proModel.getPrice());
                        itemViewHolder.savePercent.setText(String.format(" -%s%s", 28, "%"));
                        itemViewHolder.itemSave.setText(R.string.save);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case "diamond_plan":
                        itemViewHolder.ItemName.setText(R.string.credits_1_year);
                        itemViewHolder.ItemPrice.setText("Subscribe with " + proModel.getPrice());
                        itemViewHolder.savePercent.setText(String.format(" -%s%s", 27, "%"));
                        itemViewHolder.itemSave.setText(R.string.save);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
            }

            // Set on every bind, so after recycling the click listeners report the SKU this row
            // now shows.
            itemViewHolder.mItem = proModel;
        }
    }

    @Override
    public int getItemCount() {
        return mPaymentProductModels.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mItemLayout;
        public RadioButton selectedProduct;
        public TextView ItemName;
        public TextView ItemPrice;
        public TextView itemSave;
        public TextView savePercent;
        public ImageView mostPopularIcon;
        public TextView mostPopularText;
        public SkuDetails mItem;
        public OnItemSelectedListener itemSelectedListener;

        /**
         * The listeners are attached once, when the holder is created. They read the adapter
         * position and mItem only at click time, so they stay correct after the holder is
         * recycled.
         */
        ItemViewHolder(View itemView, OnItemSelectedListener listener) {
            super(itemView);
            this.itemSelectedListener = listener;
            mItemLayout = itemView.findViewById(R.id.productListItem_paymentBox);
            selectedProduct = itemView.findViewById(R.id.productListItem_radio);
            ItemName = itemView.findViewById(R.id.productListItem_name);
            mostPopularIcon = itemView.findViewById(R.id.productListItem_mostPopularPanel);
            ItemPrice = itemView.findViewById(R.id.productListItem_totalCost);
            mostPopularText = itemView.findViewById(R.id.productListItem_mostPopularPreselectedText);
            itemSave = itemView.findViewById(R.id.productListItem_details1);
            savePercent = itemView.findViewById(R.id.productListItem_details2);

            selectedProduct.setOnClickListener(view -> {
                // getAdapterPosition returns -1 while the adapter is updating; then no row matches
                // when rows are bound again.
                lastSelectedPosition = getAdapterPosition();
                // The listener is called without a null check, so the adapter must be given a
                // non-null listener.
                itemSelectedListener.onItemSelected(mItem);
            });

            mItemLayout.setOnClickListener(view -> {
                lastSelectedPosition = getAdapterPosition();
                itemSelectedListener.onItemSelected(mItem);
            });
        }

        public interface OnItemSelectedListener {
            void onItemSelected(SkuDetails item);
        }
    }

    /**
     * Holds the footer row's terms link.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView mTermsAndConditions;

        HeaderViewHolder(View headerView) {
            super(headerView);

            mTermsAndConditions = headerView.findViewById(R.id.terms);
        }
    }
}
