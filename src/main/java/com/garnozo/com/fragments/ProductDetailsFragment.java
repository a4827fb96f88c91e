/*
 * Shows one product's details from a Product passed in the fragment arguments under "product": its
 * image, name, formatted price, optional HTML description and a list of attributes. The attributes
 * go into a private RecyclerView adapter that is filled once, right after it is attached. The
 * surrounding wrapper is hidden when that list is empty. The add-to-cart button hands the same
 * Product to the host activity, which is reached through the cast in the base class.
 */
package com.garnozo.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.customobjects.LineDividerItemDecoration;
import com.garnozo.com.gsonobjects.Product;
import com.garnozo.com.gsonobjects.ProductAttribute;
import com.garnozo.com.helpers.HtmlTagHandler;

import java.util.ArrayList;

public class ProductDetailsFragment extends ProductsBaseFragment {
    /**
     * Adapter over a list it owns; items are only ever appended through addItems, and each row
     * shows an attribute name beside its value.
     */
    private static class ProductAttributesAdapter extends RecyclerView.Adapter<ProductAttributesAdapter.AttributesVH> {
        private ArrayList<ProductAttribute> mProductAttributes = new ArrayList<>();
        private Context mContext;

        private ProductAttributesAdapter(Context context) {
            this.mContext = context;
        }

        public void addItems(ArrayList<ProductAttribute> items) {
            // Start index for the insert notice, clamped at 0. In this fragment the list is still
            // empty when addItems is called, so -1 becomes 0 and the notice covers positions 0 to
            // items.size()-1.
            int listSize = mProductAttributes.size() - 1;
            if(listSize < 0)
                listSize = 0;

            mProductAttributes.addAll(items);
            notifyItemRangeInserted(listSize, items.size());
        }

        protected static class AttributesVH extends RecyclerView.ViewHolder {
            public TextView tvAttribute;
            public TextView tvValue;

            public AttributesVH(View itemView) {
                super(itemView);
                this.tvAttribute = itemView.findViewById(R.id.tvAttribute);
                this.tvValue = itemView.findViewById(R.id.tvValue);
            }
        }

        @Override
        public AttributesVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_attribute, parent, false);
            return new AttributesVH(view);
        }

        @Override
        public void onBindViewHolder(AttributesVH holder, int position) {
            ProductAttribute productAttribute = mProductAttributes.get(position);
            holder.tvAttribute.setText(productAttribute.getAttribute());
            holder.tvValue.setText(productAttribute.getValue());
        }

        @Override
        public int getItemCount() {
            return mProductAttributes.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires arguments holding a Serializable under "product"; without them getArguments()
        // or product is null, and the lines below throw NullPointerException.
        Product product = (Product)getArguments().getSerializable("product");

        ImageView ivImage = view.findViewById(R.id.iv_image);
        TextView tvProductName = view.findViewById(R.id.tv_product_name);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        Button btnAddToCart = view.findViewById(R.id.btn_add_to_cart);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        RecyclerView rvAttributes = view.findViewById(R.id.rvAttributes);
        ProductAttributesAdapter adapter = new ProductAttributesAdapter(getContext());
        LinearLayout llAttributesWrap = view.findViewById(R.id.llAttributesWrap);

        // With nested scrolling off, the attribute list does not scroll on its own inside a
        // scrolling parent and moves with the rest of the page.
        rvAttributes.setNestedScrollingEnabled(false);
        rvAttributes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvAttributes.addItemDecoration(new LineDividerItemDecoration(getContext()));
        rvAttributes.setAdapter(adapter);
        adapter.addItems(product.getProduct_attributes());

        // The whole wrapper is hidden when the product has no attributes, not just the list.
        if(product.getProduct_attributes().size() <= 0)
            llAttributesWrap.setVisibility(View.GONE);
        else
            llAttributesWrap.setVisibility(View.VISIBLE);

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured product is the same object shown on this screen, so the activity
                // receives exactly what the user sees.
                getParentActivity().addProductToCart(product);
            }
        });

        // Glide shows the placeholder first, then the smaller thumb_url image as a thumbnail while
        // the full image_url loads into the same view.
        Glide.with(getContext())
                .load(product.getImage_url())
                .placeholder(R.drawable.placeholder)
                .thumbnail(
                        Glide.with(getContext())
                                .load(product.getThumb_url())
                                .fitCenter()
                ).into(ivImage);

        tvProductName.setText(product.getName());
        tvPrice.setText(getString(R.string.rs_x_decimal, product.getPrice()));

        // A null or empty description hides the text view; otherwise the description is parsed as
        // HTML.
        if(product.getDescription() == null || product.getDescription().length() <= 0)
            tvDescription.setVisibility(View.GONE);
        else {
            // Html.fromHtml passes tags it does not handle itself to HtmlTagHandler; with a null
            // ImageGetter no images are fetched for img tags.
            tvDescription.setText(Html.fromHtml(product.getDescription(), null, new HtmlTagHandler()));
            tvDescription.setVisibility(View.VISIBLE);
        }
    }
}
