/*
 * Shows the products of one category, passed in the arguments under "product_category", as an
 * endlessly scrolling ListView. The scroll listener asks for pages through loadMore, and each
 * request goes out asynchronously. The success callback appends the products to the adapter and
 * tells the listener whether to keep paging; the adapter and listener fields are the state both
 * sides share. Tapping a row sends that product's id to the host activity.
 */
package com.garnozo.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.customobjects.EndlessScrollListener;
import com.garnozo.com.gsonobjects.ApiError;
import com.garnozo.com.gsonobjects.Product;
import com.garnozo.com.gsonobjects.ProductCategory;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.RetrofitCallback;

import java.util.ArrayList;

import retrofit2.Response;

public class ProductsListFragment extends ProductsBaseFragment {
    private static final String TAG = "com.garnozo.com.fragments.ProductsListFragment";
    private ProductsListAdapter productsListAdapter;
    /**
     * Created in onViewCreated and read in the request callbacks, so a response can only be
     * handled once the view has been set up.
     */
    private EndlessScrollListener endlessScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProductCategory category = (ProductCategory)getArguments().getSerializable("product_category");
        ListView lvProducts = view.findViewById(R.id.lv_products_list);

        productsListAdapter = new ProductsListAdapter(getContext(), R.id.lv_products_list);
        lvProducts.setAdapter(productsListAdapter);
        // getProductsInCategory has no other caller, so every request is started by this
        // listener's loadMore with the page number it supplies.
        endlessScrollListener = new EndlessScrollListener(getContext(), lvProducts) {
            @Override
            public void loadMore(int page) {
                getProductsInCategory(category.getId(), page);
            }
        };
        lvProducts.setOnScrollListener(endlessScrollListener);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes the adapter directly, so getItem returns the tapped
                // product and only its id reaches the activity.
                getParentActivity().showProductDetails(
                        productsListAdapter.getItem(position).getId()
                );
            }
        });
    }

    /**
     * Every successful response ends by calling either stopLoading or stopLoadingMorePages on the
     * listener; a failed one calls loadFailed, so the next scroll asks for the same page again.
     */
    private void getProductsInCategory(int categoryId, final int page) {
        // enqueue runs the request asynchronously; the fragment learns the result only through the
        // callbacks below.
        Common.APICommon.getInstance().getProductsInCategory(categoryId, page).enqueue(new RetrofitCallback<ArrayList<Product>>(getContext()) {
            @Override
            public void onResponseSuccess(Response<ArrayList<Product>> response) {
                ArrayList<Product> products  = response.body();

                // A page-1 response resets the listener's paging before its products are appended.
                if(page == 1)
                    endlessScrollListener.resetPage();

                // ArrayAdapter.addAll appends after the existing rows and notifies the ListView.
                productsListAdapter.addAll(products);

                // An empty page marks the end. For example, page 4 returning 0 products stops
                // further paging, while 20 products only end the current load.
                boolean noMorePages = products.size() < 1;

                if(noMorePages)
                    endlessScrollListener.stopLoadingMorePages();
                else
                    endlessScrollListener.stopLoading();
            }

            @Override
            public void onError(ApiError error) {
                endlessScrollListener.loadFailed();
            }

            @Override
            public void onResponseError(ApiError error, int responseCode) {
                // Error responses are handled the same way as network failures, with the same
                // loadFailed call.
                endlessScrollListener.loadFailed();
            }

            // No work is done when a request starts or finishes; the listener is updated only in
            // the result callbacks.
            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Holds the row's view lookups so findViewById runs once per inflated row; it is stored in the
     * row's tag rather than used by a RecyclerView.
     */
    private static class ProductsAdapterVH extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvPrice;
        TextView tvProductName;

        public ProductsAdapterVH(View itemView) {
            super(itemView);
            this.ivImage = itemView.findViewById(R.id.iv_image);
            this.tvProductName = itemView.findViewById(R.id.tv_product_name);
            this.tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }

    private class ProductsListAdapter extends ArrayAdapter<Product> {
        public ProductsListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductsAdapterVH vh = null;

            // A row is inflated and given a holder only when the ListView has none to recycle; a
            // recycled row brings its holder back through the tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_list, parent, false);
                vh = new ProductsAdapterVH(convertView);
                convertView.setTag(vh);
            }
            else {
                vh = (ProductsAdapterVH)convertView.getTag();
            }

            Product product = getItem(position);

            // Glide binds the request to the ImageView, so a recycled row's earlier load is
            // replaced by this product's image, with the thumbnail shown first.
            Glide.with(getContext())
                    .load(product.getImage_url())
                    .placeholder(R.drawable.placeholder)
                    .thumbnail(
                        Glide.with(getContext())
                                .load(product.getThumb_url())
                                .fitCenter()
                    ).into(vh.ivImage);

            vh.tvProductName.setText(product.getName());
            // Price is formatted through the rs_x_decimal string resource, the same format the
            // details and main screens use.
            vh.tvPrice.setText(getString(R.string.rs_x_decimal, product.getPrice()));

            return convertView;
        }
    }
}
