/*
 * Base for MVP detail screens. It tints a collapsing app-bar header with ThemeManager colours,
 * builds an action panel of share, favorite, like and comment buttons, and reacts to app-bar
 * scrolling by fading a backdrop and swapping the toolbar title, icon colours and background.
 * initAppBar needs the content view in place, because it looks views up by id and uses the bound
 * toolbar. The click listeners are created lazily in initListeners, which runs from init and
 * onStart, and are keyed by getGuid and the abstract getController. Like, favorite and
 * comment-post results return through the callbacks here and update the action buttons, while
 * activity results are routed by request code.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.app_80075.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;

public abstract class BaseDetailMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends BaseMvpActivity<V, P> implements
        OnUserActionLiked, OnUserActionCommentPost {

    /**
     * Alpha is out of 255, so 153 is 60 percent and is used for the collapsing toolbar tint. ALPHA
     * is applied to the blurred header drawable, and BLUR_RADIUS is passed to GraphicsHelper.blur.
     */
    public static final int BG_ALPHA = 153;
    public static final int ALPHA = 80;
    public static final int BLUR_RADIUS = 5;

	protected AppBarLayout appBarLayout;
	protected CollapsingToolbarLayout collapsingToolBar;
	protected RelativeLayout itemDataLayout;
	protected ImageView thumbnailIV;
	protected TextView titleTV;
	protected TextView descriptionTV;
	protected TextView additionalInfoTV;
	protected View buyButton;
	protected LinearLayout frameLayout;
    protected ConfigManager confMan;
    protected PreferenceManager prefMan;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected String commentType;
    protected String imageUrl;
    protected String title;
    protected String itemId;
    protected String guid;
    /**
     * Shared with the offset listener. It is true while the collapsed-state title fade-in has been
     * started, so repeated offset callbacks at full collapse do not restart the animation.
     */
    private boolean isToolbarTextAppearing;

    /**
     * Filled by the ViewBinder and read by initCollapsingEffects, so binding has to happen before
     * initAppBar runs.
     */
    @BindView(R.id.toolbar_view)
    protected ToolbarView toolbar;

	protected OnShareClickListener shareClickListener;
	protected OnFavoriteClickListener favoriteClickListener;
	protected OnLikeClickListener likeClickListener;
	protected ActionPanel actionPanel;
    protected ActionButton actionShare;
    protected ActionButton actionFavorite;
    protected ActionButton actionLike;
    protected ActionButton actionComment;

    protected void initConfigManager() {
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
        if (confMan == null) {
            confMan = ConfigManager.get();
        }
    }

    /**
     * Init Tabs and header views
     */
    protected void initAppBar(boolean permanentTitle) {
        // Each optional header view is null-checked before it is styled. collapsingToolBar and
        // appBarLayout are used without checks here and later, so the layout must contain both.
        tabLayout = findViewById(R.id.tabs);
        appBarLayout = findViewById(R.id.appbar);
        collapsingToolBar = findViewById(R.id.collapsing_toolbar);
        int color = ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR);
        // Keeps the theme's navigation bar RGB but replaces its alpha with BG_ALPHA, so the header
        // tint is partly see-through whatever alpha the theme colour had.
        collapsingToolBar.setBackgroundColor(Color.argb(BG_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        itemDataLayout = findViewById(R.id.item_data_layout);
        thumbnailIV = findViewById(R.id.thumbnail_iv);
        if (thumbnailIV != null) {
            thumbnailIV.setOnClickListener(showPhotoClickListener);
        }
        titleTV = findViewById(R.id.news_title);
        descriptionTV = findViewById(R.id.news_date);
        additionalInfoTV = findViewById(R.id.add_info);
        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
        }
        if (descriptionTV != null) {
            descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        if (additionalInfoTV != null) {
            additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        frameLayout = findViewById(R.id.linear_layout);
        // Collapsing effects need toolbar and appBarLayout to be set. The action panel is built
        // last, and only if the layout has one.
        initCollapsingEffects(permanentTitle);
        initActionPanel();
    }

    protected void init() {
        initListeners();
    }

    protected void initActionPanel() {
        actionPanel = findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }
    }

    /**
     * The list order is the panel order: share when sharing is enabled, then favorite and like in
     * every case, then comment when comments are enabled. With both features off, the panel gets
     * two buttons.
     */
    protected void setUpActionPanel() {
        initConfigManager();
        ArrayList<ActionButton> buttons = new ArrayList<>();
	    if (confMan.isSharingFeatureEnabled()) {
		    buttons.add(actionShare);
	    }
        buttons.add(actionFavorite);
        buttons.add(actionLike);
	    if (confMan.isCommentFeatureEnabled()) {
		    buttons.add(actionComment);
	    }

        actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[0]));
    }

    /**
     * All four buttons are created before setUpActionPanel picks which ones to show, so share and
     * comment exist even when they are left off the panel.
     */
    protected void initGeneralButtons() {
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
        actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
        actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
                ViewPager viewPager = getViewPager();
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
                    // Looks for the tab whose title equals the upper-cased comments string. A
                    // result of -1 skips everything below, leaving only the tracking call.
                    int position = ((TabPagerAdapter) viewPager.getAdapter()).getPositionByTitle(getString(R.string.comments).toUpperCase());
                    if (position != -1) {
                        // Every tab's custom view is deselected except the target, so only one tab
                        // looks selected before the tab and the pager switch to it.
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            tabLayout.getTabAt(i).getCustomView().setSelected(i == position);
                        }
                        tabLayout.getTabAt(position).select();
                        viewPager.setCurrentItem(position);
                        Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
                        // The keyboard is opened only when the fragment under that title is a
                        // CommentsListFragment.
                        if (fragment != null && fragment instanceof CommentsListFragment) {
                            ((CommentsListFragment) fragment).showKeyboard();
                        }
                    }
                }
            }
        });
    }

	@Override
	protected void onStart() {
		super.onStart();
		initListeners();
		// The key joins a fixed prefix, the controller and the guid with underscores. The stored
		// boolean restores the favorite button's selected state each time the screen starts.
		String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());
		if (actionFavorite != null) {
			actionFavorite.setSelected(prefMan.getBoolean(favKey));
		}
		// likeClickListener is non-null here because initListeners has just run. The activity was
		// handed to it as its OnUserActionLiked callback.
		likeClickListener.getLikesCount();
	}

    /**
     * Fades the header backdrop and switches toolbar title, icons and background
     * as the app bar collapses and expands.
     */
    private void initCollapsingEffects(boolean permanentTitle) {
        // Scrims are cleared so that only the fading backdrop and the toolbar background change
        // while collapsing.
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);
        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        if (permanentTitle) {
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        } else {
            // Without a permanent title, the title starts invisible and fades in only at full
            // collapse. With one, it stays visible and only its colour changes.
            toolbarTitle.setAlpha(0f);
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        }
        toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records that the collapsed styling was applied, so the restore branch runs
            // once per expand rather than on every offset.
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolBarHeight = toolbar.getMeasuredHeight();
                int appBarHeight = appBarLayout.getMeasuredHeight();
                // offset runs from 255 when fully expanded to 0 at toolbar height, so the backdrop
                // alpha rises from 0 to 255. For example, an app bar of 600, a toolbar of 150 and
                // a verticalOffset of -225 give 225/450*255 = 127.5, which rounds to 128, for an
                // alpha of 127.
                float offset = ((float) appBarHeight - toolBarHeight + verticalOffset) / ((float) appBarHeight - toolBarHeight) * 255f;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(offset));
                fadingBackdrop.setVisibility(View.VISIBLE);
                scrollRange = appBarLayout.getTotalScrollRange();
                // Fully collapsed when the negative offset equals the total scroll range.
                if (scrollRange + verticalOffset == 0) {
                    if (permanentTitle) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    } else {
                        if (!isToolbarTextAppearing) {
                            toolbarTitle.animate().alpha(1f).setDuration(500);
                        }
                        isToolbarTextAppearing = true;
                    }
                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;
                } else if (isShow) {
                    isToolbarTextAppearing = false;
                    if (permanentTitle) {
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    } else {
                        toolbarTitle.animate().alpha(0f).setDuration(250);
                    }
                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
                    isShow = false;
                }
            }
        });
    }

    /**
     * @return View Pager object
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Hide TabLayout
     */
    protected void hideTabLayout() {
        // Shrinks the app bar by the tab row's layout-param height, for example 400 minus 100
        // gives 300, then removes the tabs from layout.
        int tabLayoutHeight = tabLayout.getLayoutParams().height;
        int appBarInitialHeight = appBarLayout.getLayoutParams().height;
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, appBarInitialHeight - tabLayoutHeight));
        tabLayout.setVisibility(View.GONE);
    }

    protected void showGradient() {
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Get image by url and blur it
     *
     * @param url image url
     */
    protected void setBlurredHeaderImage(final String url) {
        // Waits for the next global layout so the app bar and tab layout params are in place. The
        // listener removes itself first, so the image load runs only once.
        ViewTreeObserver viewTreeObserver = appBarLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final int appBarHeight = appBarLayout.getLayoutParams().height;
                    // Tab height is reserved only when there are at least two tabs. For example,
                    // an app bar of 500 with three tabs 80 high gives a blurred area of 420 and a
                    // tabsHeight of 80.
                    final int tabsHeight = (tabLayout.getTabCount() > 1) ? tabLayout.getLayoutParams().height : 0;
                    final int drawableHeight = appBarHeight - tabsHeight;

                    // The memory cache is skipped and only the transformed result is cached on
                    // disk, under the key built in getId.
                    Glide.with(App.get())
                            .load(url)
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .bitmapTransform(new BitmapTransformation(App.get()) {
                                @Override
                                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
									// Ignores the requested outWidth and outHeight and sizes the
									// blur to the device width and drawableHeight.
									return GraphicsHelper.blur(App.get(), toTransform, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0, tabsHeight);
                                }

                                @Override
                                public String getId() {
                                    // Keyed like BaseDetailActivity's blurred header, so a cached
                                    // blur is reused only for the same url and heights.
                                    return Strings.build(url, "#blur", String.valueOf(drawableHeight), "-", String.valueOf(tabsHeight));
                                }
                            })
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // An ALPHA of 80 out of 255 leaves the blurred image at about
                                    // 31 percent opacity as the app bar background.
                                    resource.setAlpha(ALPHA);
                                    appBarLayout.setBackground(resource);
                                }
                            });
                }
            });
        }
    }

	public void expandAppbarLayout(boolean expanded){
		// Always animates the change.
		appBarLayout.setExpanded(expanded,true);
	}

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 140 goes to TwitterHelper. Request 216 shares only when the age_gate preference
        // reads passed and the result code is 7. Any other request is queued on ActivityResultBus
        // for its subscribers.
        switch (requestCode)
        {
            case 140:
                TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
                break;
            case 216:
                if ("passed".equals(prefMan.getString("age_gate"))) {
                    if (resultCode == 7) {
                        shareClickListener.execute();
                    }
                }
                break;
            default:
                ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
                break;
        }
    }

    private void initListeners() {
        // Each listener is built once and kept, so the repeated calls from init and onStart change
        // nothing after the first. Each listener receives getGuid and getController at creation
        // time, so a later reassignment of itemId does not reach it.
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
        }
        if (favoriteClickListener == null) {
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    // A favorite result from the listener updates the button's selected state.
                    actionFavorite.setSelected(isFavorite);
                }
            });
        }
        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
        }
    }

    @Override
    public void onLikedSuccess(int likesCount, boolean isLiked) {
        // The counter shows the count as text and is hidden at zero. For example, 0 likes still
        // updates the selected state but shows no counter.
        if (actionLike != null) {
            actionLike.setCounterValue("" + likesCount);
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(likesCount > 0);
        }
    }

    @Override
    public void onCommentPostedSuccessfully(String commentBody) {
		// Refreshes the comments tab's list after a post, finding it by the same upper-cased title
		// that the comment button uses. Nothing happens if the pager, adapter or fragment is
		// absent or of another type.
		ViewPager viewPager = getViewPager();
		if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
			Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
			if (fragment != null && fragment instanceof CommentsListFragment) {
				((CommentsListFragment) fragment).getComments(true, false);
			}
		}
    }

    /**
     * Same rule as for likes: the counter is hidden when the count is 0 or below.
     */
    public void updateCommentsCount(int commentsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue("" + commentsCount);
            actionComment.setCounterVisible(commentsCount > 0);
        }
    }

    protected String getShareType() {
        return "app";
    }

    public abstract String getController();

    public String getCommentType() {
        return commentType;
    }

    /**
     * Returns itemId, not the guid field. It keys the listeners and the favorite preference.
     */
    public String getGuid() {
        return itemId;
    }

    public int getItemType() {
        return 0;
    }

    protected void getDetail() {
    }

    /**
     * Opens the photo view with imageUrl and title as they are at click time, and an empty id.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(App.get(), PhotoViewActivity.class);
            intent.putExtra("thumbnail", imageUrl);
            intent.putExtra("id", "");
            intent.putExtra("title", title);
            startActivity(intent);
        }
    };
}
