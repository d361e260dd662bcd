package com.syvinor.shake.internal;

import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.view.ScalingVideoView;
import com.syvinor.shake.internal.utils.ViewUtils;

/**
 * Shows a looping, muted video preview with a remove button. Both clicks report the holder's
 * adapter position.
 */
public final class VideoAttachmentViewHolder extends RecyclerView.ViewHolder {

    private final MaterialCardView cardView;
    private final RelativeLayout removeButton;
    private final ImageView removeButtonBackground;
    private final ScalingVideoView videoPreview;
    private final tf.l_2 onItemClick;
    private final tf.l_2 onRemoveClick;
    private final ShakeThemeLoader themeLoader;

    public VideoAttachmentViewHolder(View itemView, tf.l_2 onItemClick, tf.l_2 onRemoveClick) {
        super(itemView);
        uf.j_2.f(itemView, "itemView");
        this.onItemClick = onItemClick;
        this.onRemoveClick = onRemoveClick;
        this.themeLoader = ShakeServices.getThemeLoader();
        this.cardView = (MaterialCardView) itemView.findViewById(R.id.shake_sdk_video_attachment_root);
        this.removeButton = (RelativeLayout) itemView.findViewById(R.id.shake_sdk_remove_file);
        this.removeButtonBackground = (ImageView) itemView.findViewById(R.id.shake_sdk_remove_button_bg);
        this.videoPreview = (ScalingVideoView) itemView.findViewById(R.id.shake_sdk_video_preview);

        final class ItemClickListener extends uf.l_2 implements tf.l_2 {
            ItemClickListener() {
                super(1);
            }

            @Override
            public Object b(Object obj) {
                onClick((View) obj);
                return if_.c0_2.a;
            }

            public final void onClick(View it) {
                uf.j_2.f(it, "it");
                tf.l_2 listener = VideoAttachmentViewHolder.this.onItemClick;
                if (listener != null) {
                    // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the holder
                    // is not bound, so the callback must accept that value.
                    listener.b(VideoAttachmentViewHolder.this.getAdapterPosition());
                }
            }
        }

        // Null click callbacks are allowed; a click then does nothing.
        ViewUtils.setOnClick(itemView, new ItemClickListener());
        this.cardView.setRadius(this.themeLoader == null ? 0.0F : this.themeLoader.getBorderRadius());
        ColorStateList valueOf = ColorStateList.valueOf(this.themeLoader == null ? 0 : this.themeLoader.getBackgroundColor());
        uf.j_2.e(valueOf, "valueOf(themeLoader?.getBackgroundColor() ?: 0)");
        this.removeButtonBackground.setImageTintList(valueOf);
        RelativeLayout relativeLayout = this.removeButton;
        uf.j_2.e(relativeLayout, "removeButton");

        final class RemoveClickListener extends uf.l_2 implements tf.l_2 {
            RemoveClickListener() {
                super(1);
            }

            @Override
            public Object b(Object obj) {
                onClick((View) obj);
                return if_.c0_2.a;
            }

            public final void onClick(View it) {
                uf.j_2.f(it, "it");
                tf.l_2 listener = VideoAttachmentViewHolder.this.onRemoveClick;
                if (listener != null) {
                    listener.b(VideoAttachmentViewHolder.this.getAdapterPosition());
                }
            }
        }

        ViewUtils.setOnClick(relativeLayout, new RemoveClickListener());
        // Playback is (re)started on every layout change of the preview, not when the holder is
        // bound.
        this.videoPreview.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onVideoLayoutChange(this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        this.videoPreview.setOnPreparedListener(player -> onVideoPrepared(player));
    }

    public final void bindAttachment(Attachment attachment) {
        uf.j_2.f(attachment, "attachment");
        try {
            // A path that cannot be loaded leaves the preview blank instead of crashing the list.
            this.videoPreview.setVideoPath(attachment.getEditingFile());
        } catch (Exception unused) {
        }
    }

    private final void startVideo() {
        try {
            this.videoPreview.start();
        } catch (Exception unused) {
        }
    }

    private static final void onVideoLayoutChange(VideoAttachmentViewHolder holder, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        uf.j_2.f(holder, "this$0");
        holder.startVideo();
    }

    private static final void onVideoPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        // Setting the volume to zero on both channels keeps preview playback silent.
        mediaPlayer.setVolume(0.0F, 0.0F);
    }
}
