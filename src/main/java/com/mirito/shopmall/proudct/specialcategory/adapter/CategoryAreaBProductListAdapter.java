/*
 * Binds a RecyclerView of product SKUs and wires each row's controls: opening details, following,
 * choosing a quantity, subscribing to an arrival notice, applying for a price and opening the
 * shop. Listeners are attached once per holder in createItemViewHolder and look up the current
 * product through getProduct when an event fires, so a recycled row acts on whatever it now shows.
 * setData replaces or appends products, and refreshCartCounts then reloads each SKU's quantity
 * from the local cart cache before redrawing. Row events go to an IGroupOnItemOnclick listener set
 * from outside, which also decides whether the add control is hidden.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.dialog.ApplyPriceDialog;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.tools.exposure.Exposure;
import com.ejiupi2.common.widgets.NumberChooseView;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.viewholder.ItemCategoryProductListViewHolder;
import com.mirito.shopmall.proudct.specialcategory.viewmodel.YJPCategoryAreaFragmentView;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

public class CategoryAreaBProductListAdapter extends RecyclerView.Adapter<ItemCategoryProductListViewHolder> {

    private LayoutInflater inflater;

    /**
     * Never null; setData clears or appends to this same list.
     */
    private List<ProductSkuVO> products = new ArrayList<>();

    private YJPCategoryAreaFragmentView.IGroupOnItemOnclick groupItemClickListener;

    /**
     * These three names are used only when getExposure copies them into each Exposure.
     */
    private String specialAreaName;// 专区名称
    private String productCategoryName;// 商品分类名称
    private String brandName;// 品牌名称
    /**
     * Passed to each row's bind; changing it redraws nothing until the rows bind again.
     */
    private boolean shopMode;


    @Override
    public void onBindViewHolder(@NonNull ItemCategoryProductListViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @NonNull
    @Override
    public ItemCategoryProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CategoryAreaBProductListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * With refresh true the list is replaced; with false the data is appended, as for a next page.
     * Null data still triggers the count refresh and the redraw.
     */
    public void setData(List<ProductSkuVO> data, boolean refresh) {
        if (refresh) {
            products.clear();
        }
        if (data != null) {
            products.addAll(data);
        }
        refreshCartCounts();
    }

    /**
     * Uses the holder's current adapter position, which is -1 while the holder is unbound or being
     * removed. Any position outside products gives null, so every listener checks for null.
     */
    private ProductSkuVO getProduct(ItemCategoryProductListViewHolder holder) {
        if (holder != null) {
            int position = holder.getAdapterPosition();
            if (position >= 0 && products != null && position < products.size()) {
                return products.get(position);
            }
        }
        return null;
    }

    @NonNull
    public ItemCategoryProductListViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemCategoryProductListViewHolder holder = new ItemCategoryProductListViewHolder(inflater.inflate(R.layout.specialcategory_item_clear_area_b_child, parent, false));
        // At creation the holder is not bound yet, so the logged position is -1.
        Log.d("CategoryRecycler", "onCreateViewHolder " + " position" + holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSkuVO vo = getProduct(holder);
                if (vo != null && groupItemClickListener != null) {
                    groupItemClickListener.onProductItemOnClick(vo);
                }
            }
        });
        holder.getAddAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSkuVO vo = getProduct(holder);
                if (vo != null) {
                    // Toggles following: a followed product is unfollowed and any other product is
                    // followed. The holder carries out the change on the add control.
                    if (vo.hasFollowed) {
                        holder.cancelFavorite(vo, holder.getAddAction());
                    } else {
                        holder.addFavorite(vo, holder.getAddAction());
                    }
                }
            }
        });
        holder.getBatchNumberView().setOnNumberChangeListener(new NumberChooseView.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number) {
                final ProductSkuVO vo = getProduct(holder);
                if (vo == null) {
                    return;
                }
                // Divides the chosen number by the break-up quantity using integer division: 12
                // with a break-up of 6 stores 2, and 13 also stores 2.
                vo.mCurrentNumber = number / holder.getBatchNumberView().getBreakUpQuantity();
                // Asks the CI_MAIN_IS_MAIN_ACTIVITY route for a Boolean. Only a true answer writes
                // the new count to the local database, and a null result returns before the
                // listener is told.
                EjiupiRouter.getClient(holder.getBatchNumberView().getContext())
                        .build(RouterRules.CI_MAIN_IS_MAIN_ACTIVITY)
                        .navigate(new RouterCallback<Boolean>() {
                            @Override
                            public void callback(Result<Boolean> result) {
                                if (result == null || result.getData() == null) {
                                    return;
                                }
                                Boolean isMain = result.getData();
                                if (isMain) {
                                    YDatabaseManager databaseManager = new YDatabaseManager(holder.getBatchNumberView().getContext());
                                    databaseManager.updateCount(vo);
                                }
                                // Reached for both true and false answers.
                                if (null != groupItemClickListener) {
                                    groupItemClickListener.onBatchNumberOnclick(vo);
                                }
                            }
                        });


            }

            @Override
            public void aboveMaxCount(int max) {
                int number = holder.getBatchNumberView().getMaxNumber();
                // If the view's own maximum is above the reported limit, the stock message is
                // shown; otherwise the purchase-limit message is shown. Both messages append the
                // view's unit.
                if (number > max) {
                    ToastUtils.show(holder.getBatchNumberView().getContext(), "库存数量为" + max + holder.getBatchNumberView().getNumberUnit());
                } else {
                    ToastUtils.show(holder.getBatchNumberView().getContext(), "限购数量为" + max + holder.getBatchNumberView().getNumberUnit());
                }
            }

            @Override
            public void belowMinCount(int min) {
                // A minimum of 1 or less shows nothing.
                if (min > 1) {
                    ToastUtils.show(holder.getBatchNumberView().getContext(), "起购数量为" + min + holder.getBatchNumberView().getNumberUnit());
                }
            }
        });
        holder.getStoreNotifyText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSkuVO vo = getProduct(holder);
                if (vo != null) {
                    // The flag is set before subscribeArrival runs, so later taps on the same
                    // product send no further request.
                    if (!vo.alreadyArrivalNotice) {
                        //标记已订阅
                        vo.alreadyArrivalNotice = true;
                        holder.subscribeArrival(vo.productSkuId, holder.getStoreNotifyText());
                    }
                }
            }
        });
        holder.getApplyProductText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSkuVO vo = getProduct(holder);
                if (vo != null) {
                    // Passes the product's companyId as the shop id. Only a successful application
                    // shows the pending-review toast.
                    new ApplyPriceDialog(holder.mContext)
                            .mShopId(vo.companyId)
                            .mSkuVO(vo)
                            .setOnApplyListener(new ApplyPriceDialog.OnApplyListener() {
                                @Override
                                public void onApply(boolean isSuccess) {
                                    if (isSuccess) {
                                        ToastUtils.show(holder.mContext, "此商品价格正在审核中，请耐心等待");
                                    }
                                }
                            })
                            .show();
                }

            }
        });
        holder.getInStoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSkuVO vo = getProduct(holder);
                if (vo != null) {
                    // Fills the store-detail route template with false and the shop VO encoded as
                    // UTF-8 JSON.
                    String routerUrl = String.format(RouterRules.CI_START_STORE_DETAIL_ACTIVITY, false, ShopCartStringUtil.getUTF8Json(vo.getShopVO()));
                    EjiupiRouter.getClient(holder.mContext).build(routerUrl).navigate();
                }
            }
        });
        return holder;
    }

    public void bindItemViewHolder(@NonNull ItemCategoryProductListViewHolder holder, int position) {
        Log.d("CategoryRecycler", "onBindViewHolder " + " position" + position);
        // Checked again on every bind, so a listener set later takes effect as rows rebind.
        holder.setAddActionHidden(groupItemClickListener != null && groupItemClickListener.isSeeBizUserShelf());
        holder.bind(products.get(position),shopMode);
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public void setGroupItemClickListener(YJPCategoryAreaFragmentView.IGroupOnItemOnclick groupItemClickListener) {
        this.groupItemClickListener = groupItemClickListener;
    }

    public void setSpecialAreaName(String specialAreaName) {
        this.specialAreaName = specialAreaName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Returns null for an index outside the list; otherwise the exposure carries the index, the
     * product and the three names set above.
     */
    public Exposure getExposure(int index) {
        Exposure exposure = null;
        if (index >= 0 && products != null && index < products.size()) {
            exposure = new Exposure(index, false, products.get(index));
            exposure.specialAreaName = specialAreaName;
            exposure.productCategoryName = productCategoryName;
            exposure.brandName = brandName;
        }
        return exposure;
    }

    /**
     * Runs one cache lookup per product on the calling thread, then notifies, also for an empty
     * list so that cleared rows go.
     */
    public void refreshCartCounts() {
        if (products != null && !products.isEmpty()) {
            ProductSkuVO sku = null;
            ShopCartCache cache = null;
            for (int i = 0; i < products.size(); i++) {
                sku = products.get(i);
                // Looks up the cache entry by the SKU id together with its local source info.
                cache = YDatabase.getInstance().queryShopCartCache(sku.productSkuId, sku.getLocalSourceIdInfo());
                if (cache != null) {
                    // The quantity shown is count plus extra count: count 3 with extra 2 gives 5,
                    // and extra 0 gives 3.
                    if (cache.getExtraCount() == 0) {
                        sku.mCurrentNumber = cache.getCount();
                    } else {
                        sku.mCurrentNumber = cache.getCount() + cache.getExtraCount();
                    }
                } else {
                    // A missing cache entry resets the quantity to 0, clearing any count left from
                    // an earlier refresh.
                    sku.mCurrentNumber = 0;
                }
            }
        }
        notifyDataSetChanged();

    }

    public void setShopMode(boolean shopMode) {
        this.shopMode = shopMode;
    }
}
