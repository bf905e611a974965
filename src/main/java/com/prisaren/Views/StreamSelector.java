/*
 * A vertical panel of three stream buttons that stores the chosen stream and starts playback. Each
 * button carries its stream name as a tag. One shared click listener marks the clicked button,
 * clears the other two, stores the tag through Utils.setCurrentStream and asks the hosting
 * MainActivity to play. update() reads the stored stream back and re-syncs the selection from it.
 */
package com.prisaren.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.Utils;

public class StreamSelector extends LinearLayout {
    private Context context;
    private View newsButton;
    private View classicalButton;
    private View openAirButton;

    public StreamSelector(Context context) {
        super(context);
        init(context);
    }

    public StreamSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StreamSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StreamSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this. The layout is inflated into this view first, so the
     * findViewById lookups below depend on the ids in that layout.
     */
    private void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.stream_selector, this);

        TextView textView = findViewById(R.id.select_service_text);
        textView.setTypeface(FontFactory.getProximaNovaSemiBold());

        newsButton = findViewById(R.id.news_button);
        // The tag strings are the values stored as the current stream, and they must match the
        // literals compared in update().
        newsButton.setTag("News");
        newsButton.setOnClickListener(streamClicked);

        classicalButton = findViewById(R.id.classical_button);
        classicalButton.setTag("Classical");
        classicalButton.setOnClickListener(streamClicked);

        openAirButton = findViewById(R.id.openair_button);
        openAirButton.setTag("Indie 102.3");
        openAirButton.setOnClickListener(streamClicked);
    }

    /**
     * One button is selected when the stored stream equals one of the three tags. Any other value,
     * including null, leaves all three unselected.
     */
    public void update() {
        String currentStream = Utils.getCurrentStream(context);
        newsButton.setSelected("News".equals(currentStream));
        classicalButton.setSelected("Classical".equals(currentStream));
        openAirButton.setSelected("Indie 102.3".equals(currentStream));
    }

    private OnClickListener streamClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity mainActivity = Utils.getMainActivityFromContext(context);

            // Clicking the already selected stream does nothing. Nothing happens either when the
            // context doesn't resolve to a MainActivity, which keeps selection, stored stream and
            // playback together.
            if (!v.isSelected() && mainActivity != null) {
                v.setSelected(true);
                if (v != newsButton) newsButton.setSelected(false);
                if (v != classicalButton) classicalButton.setSelected(false);
                if (v != openAirButton) openAirButton.setSelected(false);

                Utils.setCurrentStream(context, (String) v.getTag());

                mainActivity.playStream();
            }
        }
    };
}
