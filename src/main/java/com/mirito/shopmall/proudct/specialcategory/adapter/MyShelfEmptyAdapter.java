/*
 * Shows a shelf list in a RecyclerView: the user's own products come first, then, when
 * recommendations exist, a text header row and the recommended products, with a placeholder row
 * first when there are no products. setProducts, addProducts, setRecommendProducts and
 * addRecommendProducts fill two lists. They prepare each new item's price, display flags and cart
 * count, the count coming from the local YDatabase cart cache, and then send the matching change
 * notice. getItemCount recomputes the cached productCount and recommendCount from the lists, and
 * getItemViewType, onBindViewHolder, isSelectableItem and adjustPosition map positions with those
 * cached counts, so they depend on getItemCount having run after the last list change. In a
 * GridLayoutManager recommended products take one span each and every other row spans the full
 * width.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.productnew.adapter.viewholder.BaseViewHolder;
import com.ejiupi2.productnew.adapter.viewholder.ItemDealerViewHolder;
import com.ejiupi2.productnew.adapter.viewholder.ItemPartnerProductViewHolder;
import com.ejiupi2.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.ejiupi2.productnew.adapter.viewholder.ItemYJPProductViewHolder;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.viewholder.MyShelfRecommendEmptyViewHolder;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

public class MyShelfEmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; onCreateViewHolder gives TYPE_RECOMMEND_PRODUCT, and any type it does not
     * match, a recommendation holder.
     */
    private static final int TYPE_YJP_PRODUCT = 1;
    private static final int TYPE_PARTNER_PRODUCT = 2;
    private static final int TYPE_DEALER_PRODUCT = 3;
    private static final int TYPE_RECOMMEND_EMPTY = 5;
    private static final int TYPE_SHOPCART_RECOMMEND_TEXT = 6;
    private static final int TYPE_RECOMMEND_PRODUCT = 7;
    private static final int TYPE_RECOMMEND_PRODUCT_ALT = 8;

    private List<ProductSkuVO> products = new ArrayList<>();
    /**
     * Cached size of products, set in getItemCount and reset in setProducts; the position mapping
     * reads this value, not products.size().
     */
    private int productCount;
    private List<ProductSkuVO> recommendProducts = new ArrayList<>();
    /**
     * Cached size of recommendProducts, set in getItemCount and reset in setProducts and
     * setRecommendProducts.
     */
    private int recommendCount;
    private YDatabase database;
    private int userState;
    private String presaleTag;
    private boolean canSelfPick;
    private int loginType;

    /**
     * False until the first setProducts call, so with both lists empty the adapter shows no rows
     * before that call and one placeholder row after it.
     */
    private boolean showEmptyPlaceholder;

    private OnProductItemClickListener productItemClickListener;
    private MyShelfRecommendEmptyViewHolder.OnEmptyClickListener emptyClickListener;
    private ItemRecommendProductViewHolder.OnAddShopCartClickListener addShopCartClickListener;

    public MyShelfEmptyAdapter() {
        database = YDatabase.getInstance();
        // User state is read only once, here, and every holder gets this value.
        userState = SPStorage.getUserState();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_YJP_PRODUCT) {
            view = inflateItem(parent, R.layout.item_yjp_product);
            return new ItemYJPProductViewHolder(view);
        } else if (viewType == TYPE_PARTNER_PRODUCT) {
            view = inflateItem(parent, R.layout.item_partner_product);
            return new ItemPartnerProductViewHolder(view);
        } else if (viewType == TYPE_DEALER_PRODUCT) {
            view = inflateItem(parent, R.layout.item_dealer_product);
            return new ItemDealerViewHolder(view);
        } else if (viewType == TYPE_RECOMMEND_EMPTY) {
            view = inflateItem(parent, R.layout.item_recommend_top_list_empty_v2);
            return new MyShelfRecommendEmptyViewHolder(view);
        } else if (viewType == TYPE_SHOPCART_RECOMMEND_TEXT) {
            view = inflateItem(parent, R.layout.item_shopcart_recommend_text);
            return new BaseViewHolder(view);
        } else {
            view = inflateItem(parent, R.layout.item_list_bottom_recommend_product);
            return new ItemRecommendProductViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Product rows are the first productCount positions; the casts below match because
        // getItemViewType chose the type from the same product's saleMode.
        if (productCount > 0 && position < productCount) {
            final ProductSkuVO vo = products.get(position);
            // Tags each product row with its sku id as content description.
            holder.itemView.setContentDescription("productSkuId_" + vo.productSkuId);
            final View itemView = holder.itemView;

            if (viewType == TYPE_PARTNER_PRODUCT) {
                ItemPartnerProductViewHolder itemHolder = (ItemPartnerProductViewHolder) holder;
                bindPartnerProduct(itemHolder, vo);
            } else if (viewType == TYPE_DEALER_PRODUCT) {
                ItemDealerViewHolder itemHolder = (ItemDealerViewHolder) holder;
                bindDealerProduct(itemHolder, vo, position);
            } else {
                ItemYJPProductViewHolder itemHolder = (ItemYJPProductViewHolder) holder;
                bindYjpProduct(itemHolder, vo);
            }

            // The listener field is read at click time, so a listener set after binding still
            // receives the click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productItemClickListener != null)
                        productItemClickListener.onProductClick(vo, v);
                }
            });
        } else if (viewType == TYPE_RECOMMEND_EMPTY) {
            MyShelfRecommendEmptyViewHolder itemHolder = (MyShelfRecommendEmptyViewHolder) holder;
            // The empty-click listener is handed over at bind time, so a later change reaches this
            // row only when it binds again.
            itemHolder.setEmptyClickListener("", "", emptyClickListener);
        } else if (viewType == TYPE_SHOPCART_RECOMMEND_TEXT) {
            return;
        } else {
            // Recommendations start after the products and the header, or after the placeholder
            // and the header. With 3 products the header is at 3 and position 5 reads
            // recommendProducts[1]; with no products position 3 reads recommendProducts[1].
            int adjust = productCount > 0 ? (productCount + 1) : 2;
            final ProductSkuVO vo = recommendProducts.get(position - adjust);
            ItemRecommendProductViewHolder itemHolder = (ItemRecommendProductViewHolder) holder;
            itemHolder.setLoginTypeAndUserState(loginType, userState);
            itemHolder.setPresaleTag(presaleTag);
            itemHolder.setShow(vo);
            itemHolder.setOnAddShopCartClickListener(addShopCartClickListener);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productItemClickListener != null)
                        productItemClickListener.onProductClick(vo, v);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A product row's type follows its saleMode: 合作 gives the partner holder, 经销商 the dealer
        // holder, and any other mode the YJP holder.
        if (productCount > 0 && position < productCount) {
            int saleMode = products.get(position).saleMode;
            if (saleMode == ApiConstants.ProductSaleMode.合作.model) {
                return TYPE_PARTNER_PRODUCT;
            } else if (saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                return TYPE_DEALER_PRODUCT;
            } else {
                return TYPE_YJP_PRODUCT;
            }
        } else if (productCount == 0 && position == 0) {
            return TYPE_RECOMMEND_EMPTY;
        } else if (isRecommendHeaderPosition(position)) {
            return TYPE_SHOPCART_RECOMMEND_TEXT;
        } else {
            return TYPE_RECOMMEND_PRODUCT;
        }
    }

    /**
     * 3 products and 4 recommendations give 8 rows with the header at 3; no products and 4
     * recommendations give 6 (placeholder, header, then recommendations); products alone give no
     * header row.
     */
    @Override
    public int getItemCount() {
        productCount = products.size();
        recommendCount = recommendProducts.size();
        if (productCount == 0 && recommendCount == 0) {
            if (showEmptyPlaceholder)
                return 1;
            else
                return 0;
        } else if (productCount > 0 && recommendCount == 0) {
            return productCount;
        } else if (productCount == 0 && recommendCount > 0) {
            return recommendCount + 2;
        } else {
            return productCount + recommendCount + 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid gets a span lookup: recommended products take one span so they sit side by
        // side, and every other row takes the whole span count.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (isRecommendViewType(adapter.getItemViewType(position))) {
                        return 1;
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                }
            });
        }
    }

    /**
     * The header sits right after the products (position 3 for 3 products) or, with no products,
     * at 1 after the placeholder.
     */
    private boolean isRecommendHeaderPosition(int position) {
        boolean isFirstRecommendHeader = productCount > 0 && position == productCount;
        boolean isEmptyRecommendHeader = productCount == 0 && position == 1;
        return isFirstRecommendHeader || isEmptyRecommendHeader;
    }

    /**
     * False for the placeholder and header rows, true for product and recommendation rows.
     */
    public boolean isSelectableItem(int position) {
        int viewType = getItemViewType(position);
        return viewType != TYPE_RECOMMEND_EMPTY && viewType != TYPE_SHOPCART_RECOMMEND_TEXT;
    }

    /**
     * Shifts a position using the cached productCount: with 3 products, 1 becomes 2 and 5 stays 5;
     * with no products, 3 becomes 2.
     */
    public int adjustPosition(int position) {
        if (productCount > 0 && position < productCount) {
            position++;
        } else if (productCount == 0) {
            position--;
        }
        return position;
    }

    private boolean isRecommendViewType(int viewType) {
        return viewType == TYPE_RECOMMEND_PRODUCT || viewType == TYPE_RECOMMEND_PRODUCT_ALT;
    }

    private View inflateItem(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * Passes the adapter-wide settings to the holder, then shows the product with the 所有类型
     * promotion type.
     */
    private void bindYjpProduct(ItemYJPProductViewHolder holder, ProductSkuVO vo) {
        holder.setPresaleTag(presaleTag);
        holder.setCanSelfPick(canSelfPick);
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.show(vo, ApiConstants.PromotionType.所有类型.type);
    }

    /**
     * Partner rows get only the login type and the user state.
     */
    private void bindPartnerProduct(ItemPartnerProductViewHolder holder, ProductSkuVO vo) {
        holder.setLoginType(loginType);
        holder.setUserState(userState);
        holder.show(vo);
    }

    /**
     * Dealer rows get the presale tag, the self-pick flag and the user state, but no login type.
     */
    private void bindDealerProduct(ItemDealerViewHolder holder, ProductSkuVO vo, final int position) {
        holder.setPresaleTag(presaleTag);
        holder.setCanSelfPick(canSelfPick);
        holder.setUserState(userState);
        holder.show(vo);
    }

    /**
     * Replaces everything: recommendations are cleared too, and the placeholder is switched on for
     * an empty result.
     */
    public void setProducts(List<ProductSkuVO> newProducts) {
        showEmptyPlaceholder = true;
        productCount = 0;
        recommendCount = 0;
        products.clear();
        recommendProducts.clear();
        addProducts(newProducts);
    }

    /**
     * The first batch into an empty list sends a full refresh. Later batches send a range insert
     * at the old end: 3 existing and 2 new insert 2 rows at position 3, ahead of any header and
     * recommendations.
     */
    public void addProducts(List<ProductSkuVO> newProducts) {
        int startPosition = products.size();
        addItems(products, newProducts, false);
        if (startPosition == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(startPosition, products.size() - startPosition);
        }
    }

    public void setRecommendProducts(List<ProductSkuVO> newRecommendProducts) {
        // addRecommendProducts then starts from no recommendations, so its full refresh also
        // drops the old recommendation rows.
        recommendCount = 0;
        recommendProducts.clear();
        addRecommendProducts(newRecommendProducts);
    }

    /**
     * insertTop is the position of the first new row, taken before the list grows: 8 for 3
     * products and 4 recommendations, 6 for no products and 4 recommendations.
     */
    public void addRecommendProducts(List<ProductSkuVO> newRecommendProducts) {
        // This local productCount hides the field and reads the live list size.
        int productCount = products.size();
        int recommendProductCount = recommendProducts.size();
        int insertTop;
        if (productCount == 0) {
            insertTop = 1 + 1 + recommendProductCount;
        } else {
            insertTop = productCount + recommendProductCount + 1;
        }
        addItems(recommendProducts, newRecommendProducts, true);
        // The first recommendations also add the header row (and with no products the
        // placeholder), so a full refresh is sent.
        if (recommendProductCount == 0) {
            notifyDataSetChanged();
        } else {
            int insertItemCount;
            if (productCount > 0)
                insertItemCount = productCount + 1;
            else
                insertItemCount = 2;
            // The item count equals the number added: 3 products, 4 old and 2 new recommendations
            // give (4 + 6) - 8 = 2.
            notifyItemRangeInserted(insertTop, (insertItemCount + recommendProducts.size()) - insertTop);
        }
    }

    /**
     * Null input adds nothing. Each item is changed in place (price data, display flags with
     * isRecommendProduct, cart count) before it is appended, so the caller's objects are modified.
     */
    private void addItems(List<ProductSkuVO> itemContainer, List<ProductSkuVO> newItems, boolean isRecommendProduct) {
        if (newItems == null) {
            return;
        }
        for (ProductSkuVO vo : newItems) {
            vo.updatePriceData();
            vo.updateShow(isRecommendProduct, false);
            refreshCartNumber(vo);
            itemContainer.add(vo);
        }
    }

    /**
     * The cart count is count plus extraCount from the cached entry for this sku and source, e.g.
     * 3 and 2 give 5; with no entry it is 0.
     */
    private void refreshCartNumber(ProductSkuVO vo) {
        ShopCartCache local = database.queryShopCartCache(vo.productSkuId, vo.getLocalSourceIdInfo());
        if (local != null) {
            if (local.getExtraCount() == 0) {
                vo.mCurrentNumber = local.getCount();
            } else {
                vo.mCurrentNumber = local.getExtraCount() + local.getCount();
            }
        } else {
            vo.mCurrentNumber = 0;
        }
    }

    /**
     * Only products get fresh counts, and recommendations keep theirs; an empty product list sends
     * no refresh.
     */
    public void refreshCartNumbers() {
        if (products != null && !products.isEmpty()) {
            for (ProductSkuVO vo : products) {
                refreshCartNumber(vo);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the count cached by the last getItemCount or reset, which can lag behind
     * products.size().
     */
    public int getProductCount() {
        return productCount;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    /**
     * Read only when rows bind; no refresh is sent.
     */
    public void setPresaleTag(String presaleTag) {
        this.presaleTag = presaleTag;
    }

    /**
     * Read only when YJP and dealer rows bind.
     */
    public void setCanSelfPick(boolean canSelfPick) {
        this.canSelfPick = canSelfPick;
    }

    /**
     * Read only when YJP, partner and recommendation rows bind.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Read at click time; while it is null, clicks on product and recommendation rows do nothing.
     */
    public void setOnProductItemClickListener(OnProductItemClickListener listener) {
        productItemClickListener = listener;
    }

    public void setOnEmptyClickListener(MyShelfRecommendEmptyViewHolder.OnEmptyClickListener listener) {
        emptyClickListener = listener;
    }

    /**
     * Handed to recommendation holders at bind time.
     */
    public void setOnAddShopCartClickListener(ItemRecommendProductViewHolder.OnAddShopCartClickListener listener) {
        addShopCartClickListener = listener;
    }

    public interface OnProductItemClickListener {
        void onProductClick(ProductSkuVO product, View view);
    }
}
