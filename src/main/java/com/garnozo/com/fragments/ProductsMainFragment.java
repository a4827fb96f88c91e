/*
 * Shows a home list of product categories, each row holding its category name, a view-all button
 * and a horizontal strip of product summaries. The data comes from a ProductsMainResponse in the
 * arguments under "products_main". It is stored in a field that both adapters read, so it must be
 * set before the category adapter is attached. Both view holders are static and report clicks
 * through small listener interfaces. The inner-class adapters turn the clicked position into a
 * category or a product id and call the host activity to show a product list or a product's
 * details.
 */
package com.garnozo.com.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.gsonobjects.CategoryWithProducts;
import com.garnozo.com.gsonobjects.ProductSummary;
import com.garnozo.com.gsonobjects.ProductsMainResponse;

import java.util.ArrayList;

public class ProductsMainFragment extends ProductsBaseFragment {
    /**
     * Static, so it cannot reach the fragment; the view-all click is forwarded, with the holder's
     * adapter position, to the listener passed in.
     */
    private static class ProductCategoriesVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        interface ViewAllClickListener {
            public void onClick(int position);
        }

        private TextView tvCategoryName;
        private Button btnViewAll;
        private RecyclerView rvProducts;
        private final ViewAllClickListener viewAllClickListener;

        /**
         * Each holder receives its own LinearLayoutManager because a layout manager can be
         * attached to only one RecyclerView.
         */
        public ProductCategoriesVH(View itemView, LinearLayoutManager layoutManager, ViewAllClickListener viewAllClickListener) {
            super(itemView);
            this.viewAllClickListener = viewAllClickListener;
            this.tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            this.btnViewAll = itemView.findViewById(R.id.btn_view_all);
            this.rvProducts = itemView.findViewById(R.id.rv_products);

            this.rvProducts.setLayoutManager(layoutManager);
            this.btnViewAll.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            viewAllClickListener.onClick(getAdapterPosition());
        }
    }

    private class ProductCategoriesAdapter extends RecyclerView.Adapter<ProductCategoriesVH> {
        @Override
        public ProductCategoriesVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductCategoriesVH(
                    LayoutInflater.from(getContext()).inflate(R.layout.item_products_main, parent, false),
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false),
                    new ProductCategoriesVH.ViewAllClickListener() {
                        @Override
                        public void onClick(int position) {
                            // The position indexes getCategory_products, the same list that sizes
                            // this adapter, so it picks the clicked row's category.
                            CategoryWithProducts categoryWithProducts = productsMainResponse.getCategory_products().get(position);
                            getParentActivity().showProductsList(categoryWithProducts.getCategory());
                        }
                    }
            );
        }

        @Override
        public void onBindViewHolder(ProductCategoriesVH holder, int position) {
            holder.tvCategoryName.setText(
                    productsMainResponse.getCategory_products().get(position).getCategory().getName()
            );
            // A new inner adapter is built on every bind, so a recycled row shows the products of
            // the category now at this position.
            ProductsAdapter adapter = new ProductsAdapter(
                    productsMainResponse.getCategory_products().get(position).getProducts()
            );
            holder.rvProducts.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            // Reads the field set in onViewCreated before this adapter was attached.
            return productsMainResponse.getCategory_products().size();
        }
    }

    /**
     * Static like the category holder; a tap anywhere on the row reports its adapter position
     * through the listener it was built with.
     */
    private static class ProductsVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        interface ProductClickListener {
            public void onClick(int position);
        }

        private ImageView ivImage;
        private TextView tvPrice;
        private TextView tvProductName;
        private final ProductClickListener productClickListener;

        public ProductsVH(View itemView, ProductClickListener productClickListener) {
            super(itemView);
            this.productClickListener = productClickListener;
            this.ivImage = itemView.findViewById(R.id.iv_image);
            this.tvPrice = itemView.findViewById(R.id.tv_price);
            this.tvProductName = itemView.findViewById(R.id.tv_product_name);

            // The whole row view is clickable, not a single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            productClickListener.onClick(getAdapterPosition());
        }
    }

    private class ProductsAdapter extends RecyclerView.Adapter<ProductsVH> {
        /**
         * Holds the category's list from the response by reference, so this adapter shows those
         * products in the order given.
         */
        private ArrayList<ProductSummary> productSummaries;

        private ProductsAdapter(ArrayList<ProductSummary> productSummaries) {
            this.productSummaries = productSummaries;
        }

        @Override
        public ProductsVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductsVH(
                    LayoutInflater.from(getContext()).inflate(R.layout.item_product_summary, parent, false),
                    new ProductsVH.ProductClickListener() {
                        @Override
                        public void onClick(int position) {
                            // The position indexes productSummaries, the list this adapter counts,
                            // so the tapped summary's id is the one sent.
                            getParentActivity().showProductDetails(
                                    productSummaries.get(position).getId()
                            );
                        }
                    }
            );
        }

        @Override
        public void onBindViewHolder(ProductsVH holder, int position) {
            // Only the thumbnail URL is loaded here, with the placeholder shown until it arrives.
            Glide.with(getContext())
                    .load(productSummaries.get(position).getThumb_url())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.ivImage);
            holder.tvPrice.setText(getString(R.string.rs_x_decimal, productSummaries.get(position).getPrice()));
            holder.tvProductName.setText(productSummaries.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return productSummaries.size();
        }
    }

    private ProductsMainResponse productsMainResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and with it the response field, survives configuration changes;
        // onViewCreated still re-reads the arguments each time the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned before the adapter is set below, since getItemCount and onBindViewHolder read
        // it.
        productsMainResponse = (ProductsMainResponse)getArguments().getSerializable("products_main");
        RecyclerView rvProductCategories = view.findViewById(R.id.rv_product_categories);

        // With nested scrolling off, the category list does not scroll separately inside a
        // scrolling parent.
        rvProductCategories.setNestedScrollingEnabled(false);
        rvProductCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvProductCategories.setAdapter(new ProductCategoriesAdapter());
    }
}
