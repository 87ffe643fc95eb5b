/*
 * Base screen for configuring a home-screen music widget's skin and style. onCreate starts
 * MusicService and reads the widget id and action type from the intent. When the intent gives no
 * type, it infers one from the widget provider class. It then sets RESULT_OK at once and copies
 * the stored WidgetSettingInfo for that type into settingInfo, remembering the initial skin and
 * style ids. updatePreview toggles the VIP badge and redraws previewView from settingInfo. The
 * save button either opens the VIP page for non-premium users who picked a paid option, or saves
 * the settings, closes the screen and triggers a widget update.
 */
package better.musicplayer.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.MainApplication;
import better.musicplayer.activities.base.AbsBaseActivity;
import better.musicplayer.bean.TypedItem;
import better.musicplayer.service.MusicService;
import better.musicplayer.util.DebugLog;

import app.adapter.WidgetCustomAdapter;
import analytics.Analytics;
import com.gyf.immersionbar.ImmersionBar;
import app.adapter2.ViewHolder;
import musicplayer.mp3player.musicapp.R;
import strings.StringUtils;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class WidgetSkinSettingActivityBase extends AbsBaseActivity {
    /**
     * Points at the live screen while it exists. onDestroy clears it only when it still refers to
     * this activity, so an older screen being destroyed doesn't unset a newer one.
     */
    public static  WidgetSkinSettingActivityBase instance;

    protected ViewHolder vipController;

    public WidgetCustomAdapter adapter;

    public WidgetStyleAdapter skinCategory;

    public WidgetThemeAdapter styleHelper;

    public WidgetPreviewView previewView;
    /**
     * Working copy edited on this screen; it is written to WidgetSettingManager only when the user
     * saves.
     */
    public final WidgetSettingInfo settingInfo = new WidgetSettingInfo();
    /**
     * Ids captured at load time. updatePreview compares against them to tell whether the user
     * changed anything.
     */
    private String initialSkinId;
    private String initialStyleId;

    private int appWidgetId;

    /**
     * 0 means unknown, in which case detectWidgetProviderType derives the type from the provider.
     */
    public int widgetActionType = 0;
    public boolean needsRefresh = false;
    public boolean autoCheckVip = true;

    public WidgetSkinSettingActivityBase() {
        new HashSet<>();
    }

    /**
     * Returning RESULT_OK with the widget id tells the widget host that configuration succeeded,
     * so the widget is kept even if the user leaves without saving.
     */
    private void putAppWidgetIdResult() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
    }

    private void putAppWidgetIdResultCompat() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
    }

    private void setupRecyclerView() {
        RecyclerView rvMain = findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new WidgetCustomAdapter(this);
        // Three rows (header, item, footer), each rendered by WidgetCustomAdapter according to its
        // type.
        List<TypedItem> items = new ArrayList<>();
        items.add(new TypedItem(TypedItem.Companion.getTypeHeader()));
        items.add(new TypedItem(TypedItem.Companion.getTypeItem()));
        items.add(new TypedItem(TypedItem.Companion.getTypeFooter()));
        adapter.setList(items);
        rvMain.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadWidgetSettings() {
        int widgetActionType = getWidgetActionType();
        WidgetSettingInfo settingInfo = WidgetSettingManager.getInstance().getSettingInfo(widgetActionType);
        // settingInfo is final, so the stored values are copied into it rather than replacing it.
        this.settingInfo.copyData(settingInfo);
        // 标记为初次初始化
        this.initialStyleId = this.settingInfo.getWidgetStyleId();
        this.initialSkinId = this.settingInfo.getSkinIdCompat();
    }

    private void detectWidgetProviderType() {
        // Runs only when the intent gave no type. Mapping by provider class: 3x2 → 10, 4x1 → 5,
        // 4x2 → 6, 4x3 → 7. Other providers leave the type at 0, and missing provider info, for
        // example for id -1, returns early.
        if (widgetActionType == 0) {
            AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
            if (appWidgetInfo == null) {
                return;
            }
            String className = appWidgetInfo.provider.getClassName();
            if (MusicWidgetProvider11_3x2.class.getName().equals(className)) {
                widgetActionType = 10;
            } else if (MusicWidgetProvider13_4x1.class.getName().equals(className)) {
                widgetActionType = 5;
            } else if (MusicWidgetProvider14_4x2.class.getName().equals(className)) {
                widgetActionType = 6;
            } else if (MusicWidgetProvider16_4x3.class.getName().equals(className)) {
                widgetActionType = 7;
            }
        }
    }
    private void onNavigationClick(View view) {
        closeActivity();
    }
    /**
     * Sets RESULT_OK again, closes the screen through back handling, then tells the widgets to
     * refresh.
     */
    public void saveAndExit() {
        putAppWidgetIdResultCompat();
        onBackPressed();
        AppWidgetHelper.sendWidgetUpdate();
    }
    public void initView(){
        findViewById(R.id.widget_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.widget_setting_btn) {
                    String skinId = settingInfo.getSkinIdCompat();
                    String styleId = settingInfo.getWidgetStyleId();
                    WidgetSkin remoteSkinEntry = WidgetResourceRepository.getSkinRepository().findRemoteSkinEntry(skinId);
                    WidgetStyle style = StringUtils.isEmpty(styleId) ? null : WidgetSettingManager.getInstance().getStyle((styleId));
                    // For non-premium users, an enabled style or a selected remote skin entry
                    // sends them to the VIP page instead, and nothing is saved.
                    boolean vipLimitOn =  !MainApplication.Companion.getInstance().isPremium() && (
                            (style != null && style.isEnabled()) ||
                                    (remoteSkinEntry != null && remoteSkinEntry.isSelected()));
                    if (vipLimitOn) {
                        openVipPage("widget", WidgetSkinSettingActivityBase.this);
                        return;
                    }
                    DebugLog.logValue("widget"," mWidgetSettingInfo = " + settingInfo);
                    // The settings are saved before saveAndExit, so its widget update follows the
                    // save.
                    WidgetSettingManager.getInstance().saveSetting(settingInfo);
                    saveAndExit();
                    if (style != null) {
                        getDefaultStyleId();
                        style.getStyleId();
                    }
                    // The analytics event records the skin id and the opacity of the saved
                    // setting.
                    Bundle bundle=new Bundle();
                    bundle.putString("color", settingInfo.getSkinId());
                    bundle.putString("opaciy", settingInfo.getOpacity()+"");
                    Analytics.getInstance().logEvent("widget_custom_pg_save",bundle);
                }
            }
        });
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance =  this;
        setContentView(R.layout.activity_widget_skin_setting);
        final Intent intent = new Intent(this, MusicService.class);
        startService(intent);
        loadHomeBackground(((ImageView) findViewById(R.id.image_bg)));

        // A missing extra gives 0, which leaves the type to detectWidgetProviderType.
        int widgetActionType = getIntent().getIntExtra("widget_action_type", 0);
        this.widgetActionType = widgetActionType;
        ImmersionBar.with(this)
                .statusBarDarkFont(ThemeManager.instance.isLightTheme(this)).init();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        // The id is -1 when the intent carries no widget id, and detectWidgetProviderType then
        // finds no provider info.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        setupRecyclerView();
        initView();
        // Must run before loadWidgetSettings, which loads the settings for the detected type.
        detectWidgetProviderType();
        putAppWidgetIdResult();
        loadWidgetSettings();
        // Created before updatePreview, which uses it to toggle the VIP badge.
        vipController = new ViewHolder(findViewById(R.id.widget_setting_root));
        updatePreview();
        Analytics.getInstance().logEvent("widget_custom_pg_show");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared each time the screen returns to the foreground.
        needsRefresh = false;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * The base screen never forces the VIP badge; subclasses may override this.
     */
    public boolean isVipOnly() {
        return false;
    }

    public void closeActivity() {
        finish();
    }

    public int getWidgetActionType() {
        return widgetActionType;
    }

    /**
     * Every widget type gets "standard".
     */
    public String getDefaultStyleId(){
        getWidgetActionType();
        return "standard";
    }

    /**
     * The badge first follows isVipOnly. For non-premium users with autoCheckVip, it is then
     * forced on when the skin or style differs from the initial one and the style is enabled or
     * the skin is colorful. Example: opened with a plain skin, picking a colorful one shows the
     * badge, and picking the original back hides it again.
     */
    public void updatePreview() {
        vipController.setVisible(R.id.widget_setting_vip, isVipOnly());
        if (autoCheckVip && !MainApplication.Companion.getInstance().isPremium()){
            String skinId = settingInfo.getSkinIdCompat();
            String styleId = settingInfo.getWidgetStyleId();
            boolean onSettingChange = !StringUtils.isEqual(skinId, initialSkinId) || !StringUtils.isEqual(styleId, initialStyleId);
            if (onSettingChange) {
                ThemeColors skin = WidgetResourceRepository.getSkinRepository().findSkin(skinId);
                WidgetStyle style = StringUtils.isEmpty(styleId) ? null : WidgetSettingManager.getInstance().getStyle((styleId));
                boolean vip = style != null && style.isEnabled();

                if (vip || ( skin != null && skin.isColorful()) ) {
                    vipController.setVisible(R.id.widget_setting_vip, true);
                }
            }
        }
        // previewView is redrawn only once something has assigned it.
        if (previewView != null) {
            previewView.applySetting(settingInfo, true);
        }
    }
}
