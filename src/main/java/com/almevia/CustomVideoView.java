/*
 * A VideoView that reads the video's pixel size from its metadata before passing the URI on, then
 * sizes itself in onMeasure. Below API 17 the view keeps the video's aspect ratio inside the space
 * it is offered. On API 17 and up, that fitted size is replaced by the display's full real size,
 * which requires the constructor context to be an Activity.
 */
package com.almevia;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import java.io.IOException;

public class CustomVideoView extends VideoView
{
    /**
     * Video size in pixels: 0 until setVideoURI reads the metadata; onMeasure uses both for the
     * aspect ratio.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;

    /**
     * Cast to Activity in onMeasure on API 17 and up, so the view must be created with an Activity
     * context.
     */
    public Context activity;

    public CustomVideoView(Context context)
    {
        super(context);

        activity = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        activity = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        activity = context;
    }

    @Override
    public void setVideoURI(Uri uri)
    {
        // The size is read before super.setVideoURI so onMeasure can use it. A source that reports
        // no video width or height counts as 0.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try
        {
            retr.setDataSource(getContext(), uri);

            String width = retr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            mVideoWidth = width == null ? 0 : Integer.parseInt(width);
            mVideoHeight = height == null ? 0 : Integer.parseInt(height);
        }
        finally
        {
            // release runs in finally, so the retriever is freed even when setDataSource or
            // parseInt throws; that exception still propagates, and super.setVideoURI is then
            // skipped.
            try
            {
                retr.release();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize uses the video size when the spec is UNSPECIFIED and the spec size for
        // AT_MOST or EXACTLY.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        // Cross-multiplying compares the ratios without dividing. E.g. a 1920x1080 video offered
        // 1000x1000 gives 1920000 > 1080000, so height becomes 1000*1080/1920 = 562. With both
        // sizes 0 neither branch runs, and neither branch can divide by zero.
        if (mVideoWidth * height > width * mVideoHeight)
        {
            height = width * mVideoHeight / mVideoWidth;
        }
        else if (mVideoWidth * height < width * mVideoHeight)
        {
            width = height * mVideoWidth / mVideoHeight;
        }
        DisplayMetrics dm = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // 铺满整个屏幕的真实尺寸
            ((Activity) activity).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            // The full physical screen pixels, system bars included, replace the fitted size, so
            // the fit above decides the size only below API 17.
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        setMeasuredDimension(width, height);
    }
}
