package com.zalvafen.vhealth.ui.banner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;

/**
 * The notice an article page shows once its article has loaded: the article's title, briefly,
 * over the page. There is none for an article without a title.
 */
public class ArticleBanner {

    private final Context context;
    private final String title;

    private ArticleBanner(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public static ArticleBanner create(Context context, HealthInfoBriefBean article) {
        if (context == null || article == null || TextUtils.isEmpty(article.getTitle())) {
            return null;
        }
        return new ArticleBanner(context, article.getTitle());
    }

    /**
     * @param longDuration true keeps the notice up longer
     */
    public void show(boolean longDuration) {
        Toast.makeText(context, title, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
