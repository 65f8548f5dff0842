/*
 * Implements the image-loading contract with Glide: each method builds one Glide request from the
 * given context, loads the source into the ImageView and catches any exception thrown while
 * building or starting the request, printing its stack trace so the caller never sees it. The URL
 * and Uri loads show a grey rectangle as placeholder and error image. The circular loads show a
 * light grey circle instead and add Glide's circle-crop transform, so the placeholder matches the
 * final shape. The plain drawable load sets no placeholder, since a local resource needs no
 * network wait.
 */
package com.jalrato.android.client.helper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.jalrato.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader implements IImageLoader {

    @Override
    public void loadImage(Context context, int drawableId, ImageView imageView) {
        // The try covers request building and starting only; the image itself is fetched later, so
        // a failed fetch is not caught here but ends in the error drawable where one is set.
        try {
            Glide.with(context)
                    .load(drawableId)
                    .into(imageView);
        } catch (Exception e) {
            // Swallowing the exception leaves the ImageView showing whatever it showed before the
            // call.
            e.printStackTrace();
        }
    }

    @Override
    public void loadImage(Context context, String imageUrl, ImageView imageView) {
        try {
            // The same drawable serves as placeholder and error image, so a failed URL looks the
            // same as one still loading.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.rect_grey);
            options.error(R.drawable.rect_grey);

            // The options are passed as the request manager's defaults rather than applied to this
            // request alone, so they take effect before the load call.
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(imageUrl)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadImage(Context context, Uri imageUri, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.rect_grey);
            options.error(R.drawable.rect_grey);

            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(imageUri)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCircularImage(Context context, int drawableId, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions();
            // A light grey circle is used so the placeholder has the same round outline as the
            // cropped result.
            options.placeholder(R.drawable.circle_light_grey);
            options.error(R.drawable.circle_light_grey);

            // circleCropTransform is applied after the defaults, scaling the image to fill a
            // circle the size of the smaller side of the target and cutting off the corners.
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(drawableId)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCircularImage(Context context, String imageUrl, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.circle_light_grey);
            options.error(R.drawable.circle_light_grey);

            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(imageUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCircularImage(Context context, Uri imageUri, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.circle_light_grey);
            options.error(R.drawable.circle_light_grey);

            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(imageUri)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
