/*
 * Base screen for item detail views that wires a collapsing app bar, a themed header and a row of
 * share, favorite, like and comment buttons. Subclasses call init() so the click listeners exist,
 * then initAppBar, which looks up the header views, sets up the collapse effects and builds the
 * action panel from those listeners. As the app bar scrolls, an offset listener fades a backdrop
 * and swaps the toolbar title, icon colors and background between an expanded and a collapsed
 * look. Comment posts and comment button taps are routed to the comments tab found by its
 * uppercased title in a TabPagerAdapter. Like counts, favorite state and activity results flow
 * back through callbacks that update the action buttons.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.Toast;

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
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAAction;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import java.util.ArrayList;

public abstract class BaseDetailActivity extends BaseActivity implements
		OnUserActionLiked, OnUserActionCommentPost {
	
	/**
	 * Alpha out of 255 applied to the loaded header drawable, so the image shows at roughly a
	 * third of full opacity behind the app bar.
	 */
	public static final int ALPHA = 80;
	/**
	 * Radius passed to GraphicsHelper.blur when a blurred header is requested.
	 */
	public static final int BLUR_RADIUS = 5;
	
	protected View buyButton;
	protected TextView titleTV;
	protected TextView descriptionTV;
	protected TextView additionalInfoTV;
	protected RelativeLayout itemDataLayout;
	protected ImageView thumbnailIV;
	
	protected OnShareClickListener shareClickListener;
	protected OnLikeClickListener likeClickListener;
	protected OnFavoriteClickListener favoriteClickListener;
	
	protected LinearLayout frameLayout;
	protected CollapsingToolbarLayout collapsingToolBar;
	/**
	 * Shared between collapse passes so the fade-in animation of a non-permanent title starts once
	 * per collapse rather than on every offset callback.
	 */
	private boolean isToolbarTextAppearing;

	protected ViewPager viewPager;
	protected TabLayout tabLayout;
	protected AppBarLayout appBarLayout;

	protected ActionButton actionLike;
	protected ActionButton actionComment;
	protected ActionButton actionShare;
	protected ActionButton actionFavorite;
	protected ActionPanel actionPanel;

	protected String guid;

    /**
     * Empty hook that subclasses may override.
     */
    protected void getDetail() {}
	
	public abstract String getController();
	public String getCommentType() {
		return commentType;
	}
	public String getGuid() {
		return itemId;
	}
	
	public int getItemType() {
		return 0;
	}

	/**
	 * Expects init() to have run first, because initActionPanel hands the share, favorite and like
	 * listeners to the buttons and those are created in initListeners. Each header view is
	 * optional and is only themed or wired when the layout contains it. The collapsing toolbar and
	 * app bar are not null-checked here, because initCollapsingEffects uses them directly.
	 */
	protected void initAppBar(boolean permanentTitle) {
		initToolBar();
		
		tabLayout = findViewById(R.id.tabs);
		appBarLayout = findViewById(R.id.appbar);
		collapsingToolBar = findViewById(R.id.collapsing_toolbar);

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
			titleTV.setLinkTextColor(ThemeManager.get().getColor(
					R.string.K_ACCENT_TEXT_COLOR));
		}
		if (descriptionTV != null) {
			descriptionTV.setTextColor(ThemeManager.get().getColor(
					R.string.K_HEADER_SUBTITLE_COLOR));
		}
		if (additionalInfoTV != null) {
			additionalInfoTV.setTextColor(ThemeManager.get().getColor(
					R.string.K_HEADER_SUBTITLE_COLOR));
		}
		frameLayout = findViewById(R.id.linear_layout);
		
		initCollapsingEffects(permanentTitle);
		
		initActionPanel();
	}
	
	@Override
	public void onCommentPostedSuccessfully(String content) {
		// The comments tab is located by the localized comments string in upper case, so this only
		// works when the adapter registered that tab under exactly that title.
		final ViewPager viewPager = getViewPager();
		if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
			Fragment f = ((TabPagerAdapter)viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
			if(f!=null && f instanceof CommentsListFragment){
				((CommentsListFragment)f).getComments(true, false);
			}
		}
	}

	/**
	 * The action panel is optional; without it no action buttons are created and actionLike,
	 * actionComment and the others stay null, which is why later updates null-check them.
	 */
	protected void initActionPanel() {
		actionPanel = findViewById(R.id.action_panel);
		if (actionPanel != null) {
			initGeneralButtons();
			setUpActionPanel();
		}
	}

    /**
     * On a collapsing details screen the icon starts in the expanded-state color. Adding it to
     * toolbarButtons lets setIconsColor recolor it when the bar collapses or expands.
     */
    protected View addFontIconToToolBar (int stringXmlResource, boolean collapsingDetailsScreen){
        View button =  ViewBuilder.addFontIconToToolBar(toolbar, stringXmlResource);
        if(collapsingDetailsScreen){
           ((TextView) button.findViewById(R.id.icon_toolbar_button))
                    .setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        }
        toolbarButtons.add(button);
        return button;
    }

	
	/**
	 * Button order is share (when sharing is enabled), favorite, like, then comment (when comments
	 * are enabled). The buttons must already exist, so this runs after initGeneralButtons.
	 */
	protected void setUpActionPanel() {
		ArrayList<ActionButton> buttons = new ArrayList<>();

		if(confMan.isSharingFeatureEnabled()){
			buttons.add(actionShare);
		}

		buttons.add(actionFavorite);
		buttons.add(actionLike);

		if(confMan.isCommentFeatureEnabled()){
			buttons.add(actionComment);
		}
		
		actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[0]));
	}
	
	protected void initGeneralButtons() {
		actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
		actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
		actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
		actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The comment button does not post anything itself; it switches to the
						// comments tab and opens the keyboard there.
						GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
						
						final ViewPager viewPager = getViewPager();
						if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
							int pos = ((TabPagerAdapter)viewPager.getAdapter()).getPositionByTitle(getString(R.string.comments).toUpperCase());
							if(pos!=-1){
								// Each tab's custom view selection is set by hand so only the
								// target tab shows as selected, before the tab and pager are moved
								// to it.
								for(int i = 0; i < tabLayout.getTabCount(); i++){
									tabLayout.getTabAt(i).getCustomView().setSelected(i == pos);
								}

								tabLayout.getTabAt(pos).select();
								viewPager.setCurrentItem(pos);

								Fragment f = ((TabPagerAdapter)viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
								if(f!=null && f instanceof CommentsListFragment){
									((CommentsListFragment)f).showKeyboard();
								}
							}
						}
					}
				});
	}

	/**
	 * Starts in the expanded look: no scrims, a transparent toolbar, icons in the action panel
	 * color, and the title either colored or fully transparent depending on permanentTitle.
	 */
	private void initCollapsingEffects(final boolean permanentTitle){
		collapsingToolBar.setContentScrim(null);
		collapsingToolBar.setStatusBarScrim(null);
		
		final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
		fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
		
		final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		if(permanentTitle) {
			toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		} else {
			toolbarTitle.setAlpha(0);
		}
		toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
		toolbarButtons.add(toolbar.findViewById(R.id.up_button_layout));
		setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			boolean isShow = false;
			int scrollRange = -1;
			
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// toolbar background fading animation
				final int toolBarHeight = toolbar.getMeasuredHeight();
				final int appBarHeight = appBarLayout.getMeasuredHeight();
				// Maps the offset to 0..255, with 255 fully expanded and 0 fully collapsed. For
				// example, with an app bar of 400 and a toolbar of 100, an offset of -150 gives
				// 250/300*255 = 212.5, so the alpha is 255 - 213 = 42, and an offset of -300 gives
				// alpha 255.
				final float offset = (((float)appBarHeight - toolBarHeight + verticalOffset)/(appBarHeight - toolBarHeight)) * 255;
				fadingBackdrop.getBackground().setAlpha(255 - Math.round(offset));

				scrollRange = appBarLayout.getTotalScrollRange();
				
				// The bar is fully collapsed when the offset equals minus the total scroll range.
				// isShow makes the collapsed and expanded branches run only on a state change, not
				// on every scroll step.
				if(scrollRange + verticalOffset == 0){
					if(permanentTitle) {
						isToolbarTextAppearing = false;
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
					} else if (!isToolbarTextAppearing) {
						toolbarTitle.animate().alpha(1).setDuration(500);
						isToolbarTextAppearing = true;
					} 
					setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
					toolbar.setBackground(ThemeManager.FACTORY.newActionBarBackground(false));
					isShow = true;
				} else if(isShow) {
					isToolbarTextAppearing = false;
					
					if(permanentTitle) {
						toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					} else {
						toolbarTitle.animate().alpha(0).setDuration(250);	
					}	
					setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
					toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
					isShow = false;
				}
			}
		});
	}
	
	/**
	 * Only LinearLayout entries whose first child is a TextView are recolored; any other view in
	 * toolbarButtons is skipped.
	 */
	private void setIconsColor(int color) {
		for(View view : toolbarButtons) {
			if(view instanceof LinearLayout) {
				View child = ((LinearLayout)view).getChildAt(0);
				if(child != null && child instanceof TextView) {
					((TextView)child).setTextColor(color);
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// The favorite flag is read from preferences under a key built from that literal, the
		// controller and the guid, so the button shows the stored state each time the screen
		// starts.
		final String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());

		if(actionFavorite != null) {
			actionFavorite.setSelected(prefMan.getBoolean(favKey));
		}
		// The like listener was given this activity as its OnUserActionLiked callback in
		// initListeners, and initListeners must have run before onStart, since likeClickListener
		// is not null-checked.
		likeClickListener.getLikesCount();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Returns null when the URL is empty, so callers must check before using the returned view.
	 */
	public View setupBuyButton(final String buyUrl, int stringId, final View.OnClickListener listener) {
		View buyBtn = null;
		if (!Utils.isEmpty(buyUrl)) {
			buyBtn = addTextButtonToToolBar(stringId, true);
			buyBtn.setOnClickListener(listener);
		}
		return buyBtn;
	}
	
	public View setupBuyButton(final String buyUrl, int stringId, final GAAction gaAction) {
		return setupBuyButton(buyUrl, stringId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GATrackingHelper.trackBuyEvent(gaAction);
				
				if (Utils.isNetworkUp()) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(buyUrl));
					// NO_HISTORY keeps the launched viewer off the back stack once the user leaves
					// it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				} else {
					MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 140 goes to TwitterHelper. Request code 216 re-runs the share only when the
		// stored age_gate value is "passed" and the result code is 7. All other codes are posted
		// on ActivityResultBus for other listeners.
		switch (requestCode) {
		case 140: {
			TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
			break;
		}
		case 216: {
            if ("passed".equals(prefMan.getString("age_gate"))) {
                if (resultCode == 7) {
                    shareClickListener.execute();
                }
            }
            break;
        }
		default:
			ActivityResultBus.getInstance()
					.postQueue(new ActivityResultEvent(requestCode, resultCode, data));
			break;
		}
	}
	
	/**
	 * Assumes both layout heights are fixed pixel sizes. For example, an app bar of 300 with tabs
	 * of 48 is set to 252 before the tabs are hidden.
	 */
	protected void hideTabLayout() {
		final int tabLayoutHeight = tabLayout.getLayoutParams().height;
		final int appBarInitialHeight = appBarLayout.getLayoutParams().height;
		
		appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, 
				appBarInitialHeight - tabLayoutHeight));
		tabLayout.setVisibility(View.GONE);
	}
	
	protected void showGradient() {
		findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
	}
	
	protected void setHeaderImage(String url) {
		setStyledHeaderImage(url, false);
	}
	
	protected void setBlurredHeaderImage(String url) {
		setStyledHeaderImage(url, true);
	}
	
	/**
	 * Loading waits for the next global layout, and the listener removes itself first so the load
	 * runs only once. The height reserved for tabs is 0 when there is at most one tab. For
	 * example, an app bar of 300 with two tabs of 48 gives a drawable height of 252, and the blur
	 * covers the device width by that height with tabsHeight passed along to the blur.
	 */
	private void setStyledHeaderImage(final String url, final boolean blur) {
		ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override 
				public void onGlobalLayout() {
					appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			        final int appBarHeight = appBarLayout.getLayoutParams().height;
			        final int tabsHeight = tabLayout.getTabCount() <= 1 ? 
			        		0 : tabLayout.getLayoutParams().height;
			        final int drawableHeight = appBarHeight - tabsHeight;
					
					// The result is stored on disk after the transformation and kept out of memory
					// cache. getId keys a blurred result by url and the heights it was blurred to.
					Glide.with(context).load(url)
							.centerCrop()
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.bitmapTransform(new BitmapTransformation(context) {
						@Override
						protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
							return blur ? GraphicsHelper.blur(context, toTransform, BLUR_RADIUS, 
									Utils.getDeviceWidth(), drawableHeight, 0, tabsHeight) : toTransform;
						}

						@Override
						public String getId() {
							return blur ? Strings.build(url, "#blur", String.valueOf(drawableHeight), "-", String.valueOf(tabsHeight)) : url;
						}
					}).into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
							resource.setAlpha(ALPHA);
							appBarLayout.setBackground(resource);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Animates the app bar open or closed, which in turn drives the offset listener set up in
	 * initCollapsingEffects.
	 */
	public void expandAppbarLayout(boolean expand) {
		appBarLayout.setExpanded(expand, true);
	}

	/**
	 * Creates the click listeners after the base initialization, so they exist before initAppBar
	 * builds the action panel.
	 */
	@Override
	protected void init() {
		super.init();
		initListeners();
	}

	/**
	 * The like counter is hidden when the count is zero; with no action panel, actionLike is null
	 * and the update is skipped.
	 */
	@Override
	public void onLikedSuccess(int likes, boolean isLiked) {
		if (actionLike != null) {
			actionLike.setCounterValue("" + likes);
			actionLike.setSelected(isLiked);
			actionLike.setCounterVisible(likes > 0);
		}
	}

	/**
	 * A listener a subclass has already assigned is kept. Each listener is bound to getGuid and
	 * getController at creation time, so those must return their final values when init runs.
	 */
	private void initListeners() {
		if (shareClickListener == null) {
			GAScreen screen = GATrackingHelper.getDetailScreenByController(getController());
			shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), screen);
		}
		if (favoriteClickListener == null) {
			favoriteClickListener = new OnFavoriteClickListener(
					this,
					getGuid(),
					getController(),
					new OnUserActionFavorite() {
						@Override
						public void onFavoriteSuccess(boolean isFavorite) {
							// Assumes the action panel exists, since actionFavorite is not
							// null-checked in this callback.
							actionFavorite.setSelected(isFavorite);
						}
					});
		}
		if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
		}
	}
	
	/**
	 * Default share type passed to OnShareClickListener; subclasses may override it.
	 */
	protected String getShareType() {
		return "app";
	}

	/**
	 * Shows the count on the comment button and hides the counter at zero; it does nothing when no
	 * action panel was found.
	 */
	public void updateCommentsCount(int commentsCount) {
		if (actionComment != null) {
			actionComment.setCounterValue("" + commentsCount);
			actionComment.setCounterVisible(commentsCount > 0);
		}
	}

    /**
     * Opens the photo viewer with the inherited imageUrl and title and an empty id; it is attached
     * to the thumbnail in initAppBar.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(context, PhotoViewActivity.class);
            intent.putExtra("thumbnail", imageUrl);
            intent.putExtra("id", "");
            intent.putExtra("title", title);
            startActivity(intent);
        }
    };

}
