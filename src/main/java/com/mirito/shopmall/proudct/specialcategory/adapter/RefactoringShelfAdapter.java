/*
 * Lists shelf products under category title rows, all kept in one flat items list whose index is
 * the adapter position. addGroupedProducts appends a synthetic title row before each non-empty
 * group and the group's rows after it, then refreshes the whole list; getItemViewType tells
 * titles, rows with product details and rows without them apart. An inner holder binds product
 * rows with price, tags, store link, price-apply and arrival-notice views, and looks up its
 * product from the current adapter position when one of those controls is tapped. Quantity changes
 * and row clicks go to an IOutterOnBatchOnclick. Subscribing to an arrival notice posts a request,
 * and the failure callbacks clear the product's subscribed flag again.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.dialog.ApplyPriceDialog;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.ShopVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.widgets.FlowLayout;
import com.ejiupi2.common.widgets.ProductListBonusAndCouponTagTextView;
import com.ejiupi2.common.widgets.toast.ProductNotifyToast;
import com.ejiupi2.productnew.adapter.viewholder.SimpleYJPProductViewHolder;
import com.ejiupi2.productnew.interfaces.OnBatchAddClickListener;
import com.landingtech.tools.okhttp.request.RequestCall;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.model.rs.ProductListVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 我的货架
 */
public class RefactoringShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating, toasts, dialogs and requests; subscribeArrivalNotice casts it to
     * BaseActivity, so it must be one when a notice is subscribed.
     */
    private Context context;
    /**
     * Title and product rows in display order, with position i showing items[i]; getItems returns
     * this same list.
     */
    private List<ProductListVO> items = new ArrayList<>();

    /**
     * Read at click time; while it is null, quantity changes and row clicks do nothing beyond the
     * null-product toast.
     */
    private IOutterOnBatchOnclick batchClickListener;

    /**
     * Rows with isGroup set use TYPE_TITLE; other rows use TYPE_ITEM when they carry a
     * productSkuVO.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;
    // A row without productSkuVO: its holders are never bound, so they show none of another row.
    public static final int TYPE_ITEM_NO_DETAILS = 3;

    public RefactoringShelfAdapter(Context context) {
        this.context = context;
    }

    /**
     * 按分组添加商品，非空分组前插入一个分组标题项
     */
    public void addGroupedProducts(LinkedHashMap<String, List<ProductListVO>> groups) {
        // Walks the map in its iteration order. A null key skips its whole group, and an empty
        // group adds neither a title nor rows.
        for (String category : groups.keySet()) {
            if (category != null) {
                if (groups.get(category).size() > 0) {
                    // The title is a made-up row: isGroup marks it for getItemViewType and the
                    // count helpers, productName carries the category text, and categoryId is
                    // -999.
                    ProductListVO title = new ProductListVO();
                    title.productName = category;
                    title.isGroup = true;
                    title.isAdd = true;
                    title.categoryId = -999;
                    items.add(title);
                }

                // Items are added to the existing list, not replacing it.
                items.addAll(groups.get(category));
            }
        }
        // One full refresh covers every appended row and also rebinds the row that was last
        // before, whose bottom line depends on what now follows it.
        notifyDataSetChanged();
    }

    public void setProducts(List<ProductListVO> products) {
        notifyDataSetChanged();
    }

    public List<ProductListVO> getItems() {
        return items;
    }

    /**
     * Returns a new list of all non-title rows in order, rows without a productSkuVO included.
     */
    public List<ProductListVO> getNonGroupProducts() {
        List<ProductListVO> products = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ProductListVO product = items.get(i);
            if (!product.isGroup) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Same filter as getNonGroupProducts: two groups of 3 and 1 products make 6 rows but count 4.
     */
    public int countProducts() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            ProductListVO product = items.get(i);
            if (!product.isGroup) {
                count++;
            }
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Titles get the head-title layout; rows with and without product details share the
        // shelf-item holder.
        return viewType == TYPE_TITLE ? new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_my_shelf_item_head_title, parent, false)) : new InnerItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.specialcategory_item_my_shelf, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_TITLE) {
            ((TitleViewHolder) holder).bindTitle(items.get(position));
        } else {
            // Rows without a productSkuVO have a view type of their own, so their holder stays blank.
            final ProductSkuVO product = items.get(position).productSkuVO;
            if (product != null) {
                InnerItemViewHolder vh = (InnerItemViewHolder) holder;
                vh.bindProduct(product, position);
                // Set on each bind, so quantity changes report through the current
                // batchClickListener; a null vo from the holder only shows a toast.
                vh.setOnBatchAddClickListener(new OnBatchAddClickListener() {
                    @Override
                    public void onMinusOrPlusPrice(ProductSkuVO vo) {
                        if (vo == null) {
                            ToastUtils.showToast(context, "当前状态无法查看详情");
                        } else {
                            if (batchClickListener != null) {
                                batchClickListener.onBatchClick(vo);
                            }
                        }
                    }
                });
                // Reads items at the position captured at bind time, then forwards both the
                // product and its list row.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (items.get(position).productSkuVO == null) {
                            ToastUtils.showToast(context, "当前状态无法查看详情");
                        } else {
                            if (batchClickListener != null) {
                                batchClickListener.onItemClick(items.get(position).productSkuVO, items.get(position));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the type from the row alone: titles first, then whether product details are
        // present.
        ProductListVO item = items.get(position);
        int viewType;
        if (item.isGroup) {
            viewType = TYPE_TITLE;
        } else {
            viewType = item.productSkuVO == null ? TYPE_ITEM_NO_DETAILS : TYPE_ITEM;
        }
        return viewType;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.category_name);
        }

        /**
         * For synthetic titles productName holds the category text.
         */
        public void bindTitle(ProductListVO product) {
            titleView.setText(product.productName);
        }
    }

    class InnerItemViewHolder extends SimpleYJPProductViewHolder {
        private ProductListBonusAndCouponTagTextView tagTextView;

        private View storeLayout;
        private TextView storeNameView;
        private View bottomLine;
        private TextView notifyView;
        private TextView applyPriceView;
        private FlowLayout tagFlowLayout;

        /**
         * Looks up the extra views once; the click listeners set here stay with the holder and
         * fetch the product on every tap.
         */
        public InnerItemViewHolder(View itemView) {
            super(itemView);
            tagTextView = (ProductListBonusAndCouponTagTextView) itemView.findViewById(R.id.layout_accumulate);
            storeLayout = itemView.findViewById(R.id.layout_in_store);
            storeNameView = (TextView) itemView.findViewById(R.id.tv_store_name);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            notifyView = (TextView) itemView.findViewById(R.id.tv_has_store_notify);
            applyPriceView = (TextView) itemView.findViewById(R.id.apply_product);
            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.recycler_product_tag);

            notifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductSkuVO product = getCurrentProduct();
                    // Marked subscribed before the request is sent, so repeated taps send only one
                    // request; a failed request clears the mark again.
                    if (product != null && !product.alreadyArrivalNotice) {
                        product.alreadyArrivalNotice = true;
                        subscribeArrivalNotice(product, notifyView);
                    }
                }
            });

            applyPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductSkuVO product = getCurrentProduct();
                    if (product == null) return;
                    // Opens the apply-price dialog for this product's company and sku; a positive
                    // result only shows a toast and does not rebind the row.
                    new ApplyPriceDialog(context).mShopId(product.companyId).mSkuVO(product).setOnApplyListener(new ApplyPriceDialog.OnApplyListener() {
                        @Override
                        public void onApply(boolean result) {
                            if (result) {
                                ToastUtils.showToast(context, "此商品价格正在审核中，请耐心等待");
                            }
                        }
                    }).show();
                }
            });

            storeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductSkuVO product = getCurrentProduct();
                    if (product == null) return;
                    // Builds the store-detail route from the router rule, false, and the JSON form
                    // of a ShopVO holding only the product's company id and name.
                    String jumpStoreDetail = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false, ShopCartStringUtil.getUTF8Json(toShopVO(product)));
                    EjiupiRouter.getClient(mContext).build(jumpStoreDetail).navigate();

                }
            });
        }

        public void bindProduct(ProductSkuVO product, int position) {
            // Base fields are shown first with the 所有类型 promotion type; each view below is set on
            // every bind, so a reused holder keeps nothing from its last product.
            super.show(product, ApiConstants.PromotionType.所有类型.type);
            tagTextView.setTagText(product.setProductTagVO(product), false, null);

            boolean isDealer = product.saleMode == ApiConstants.ProductSaleMode.经销商.model;
            // The store link shows only for the 经销商 sale mode.
            storeLayout.setVisibility(isDealer ? View.VISIBLE : View.GONE);
            boolean showBottomLine = hasProductBelow(position);
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
            storeNameView.setText(product.companyName);

            //设置商品价格字样颜色
            tv_price_header.setTextColor(product.showAddShopCart ? 0xFFD91F2F : 0xFF666666);
            // All three price views share one of two colors, chosen by showAddShopCart.
            tv_price.setTextColor(product.showAddShopCart ? 0xFFD91F2F : 0xFF666666);
            tv_price_sterm.setTextColor(!product.showAddShopCart ? 0xFF666666 : 0xFFD91F2F);

            // The apply-price button shows only for an on-shelf (上架), in-stock dealer product with
            // price at most 0 and a login type other than 未登录 or 游客; every other path hides it.
            if (product.productState == ApiConstants.ProductState.上架.state) {
                if (product.stockState != ApiConstants.StockState.缺货.state) {
                    if (product.price <= 0 && product.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                        int loginType = SPStorage.getLoginType(mContext);
                        if (loginType == ApiConstants.LoginType.未登录.loginType || loginType == ApiConstants.LoginType.游客.loginType) {
                            applyPriceView.setVisibility(View.GONE);
                        } else {
                            applyPriceView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        applyPriceView.setVisibility(View.GONE);
                    }
                } else {
                    applyPriceView.setVisibility(View.GONE);
                }
            } else {
                applyPriceView.setVisibility(View.GONE);
            }

            // The label follows alreadyArrivalNotice. The button is hidden for 合作 products, and
            // for all others showNotifyBtn decides.
            notifyView.setText(product.alreadyArrivalNotice ? "已订阅" : "到货通知");
            if (product.saleMode == ApiConstants.ProductSaleMode.合作.model) {
                notifyView.setVisibility(View.GONE);
            } else {
                notifyView.setVisibility(product.showNotifyBtn(context) ? View.VISIBLE : View.GONE);
            }

            // The tag row is hidden when the product has no tag items.
            List productTags = product.getProductTagItems();
            tagFlowLayout.setVisibility(!productTags.isEmpty() ? View.VISIBLE : View.GONE);
            tagFlowLayout.setFlowLayoutTags(productTags);
        }

        private ShopVO toShopVO(ProductSkuVO product) {
            ShopVO shopVO = new ShopVO();
            shopVO.shopId = product.companyId;
            shopVO.shopName = product.companyName;
            return shopVO;
        }

        /**
         * True only when a next row exists and is not a title, so the last row of a group or of
         * the list has no bottom line.
         */
        private boolean hasProductBelow(int position) {
            int nextPosition = position + 1;
            if (nextPosition < getItemCount()) {
                int itemViewType = RefactoringShelfAdapter.this.getItemViewType(nextPosition);
                return itemViewType != TYPE_TITLE;
            } else {
                return false;
            }
        }

        private ProductSkuVO getCurrentProduct() {
            // Uses the current adapter position, so clicks follow the row after moves. It is
            // NO_POSITION while the layout is pending, and the tap is then let go.
            int adapterPosition = getAdapterPosition();
            // Rows without a productSkuVO yield null here, so taps on their controls are ignored.
            return adapterPosition == RecyclerView.NO_POSITION ? null : items.get(adapterPosition).productSkuVO;
        }
    }

    /**
     * Posts the sku id to the 新增到货通知 URL and parses the reply as a plain RSBase.
     */
    private RequestCall subscribeArrivalNotice(final ProductSkuVO product, final TextView textView) {
        RequestParams params = new RequestParams(context, product.productSkuId);
        String noticeUrl = ApiUrls.新增到货通知.getUrl(context);
        return ApiUtils.post(context, noticeUrl, params, new ModelCallback() {
            @Override
            protected Class<?> getModleClass() {
                return RSBase.class;
            }

            @Override
            public void onNetworknotvalide() {
                product.alreadyArrivalNotice = false;
                ToastUtils.showToast(context, "订阅该商品到货通知失败!");
            }

            // Success with rsBase.success shows the subscribed label and a notice toast; the row
            // is not rebound.
            @Override
            public void onSuccess(RSBase rsBase) {
                // On success the label is updated in place; on failure the flag set on click is
                // cleared again.
                if (textView != null) {
                    if (rsBase.success) {
                        textView.setText("已订阅");
                        ProductNotifyToast.makeText(context, 0).show();
                    } else {
                        product.alreadyArrivalNotice = false;
                        ToastUtils.showToast(context, "订阅该商品到货通知失败!");
                    }
                }
            }

            @Override
            public void onSericeErr(RSBase rsBase) {
                // The server message is shown only when the response carries a non-empty desc.
                product.alreadyArrivalNotice = false;
                if (rsBase != null && !StringUtil.isEmpty((rsBase.desc)))
                    ToastUtils.showToast(context, rsBase.desc);
            }

            @Override
            public void onSericeExp(Exception e) {
                product.alreadyArrivalNotice = false;
                ToastUtils.showToast(context, "订阅该商品到货通知失败!");
            }

            @Override
            public void before(Request request) {
                ((BaseActivity) context).setProgersssDialogVisible(true);
            }

            @Override
            public void after() {
                ((BaseActivity) context).setProgersssDialogVisible(false);
            }
        });
    }

    public void setBatchClickListener(IOutterOnBatchOnclick batchClickListener) {
        this.batchClickListener = batchClickListener;
    }

    /**
     * Both callbacks are only invoked with a non-null ProductSkuVO.
     */
    public interface IOutterOnBatchOnclick {
        /**
         * 加减数量时回调
         */
        void onBatchClick(ProductSkuVO vo);

        /**
         * 点击条目时回调，同时传入该条目
         */
        void onItemClick(ProductSkuVO vo, ProductListVO listVO);
    }
}
