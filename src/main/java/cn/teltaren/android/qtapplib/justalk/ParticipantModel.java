/*
 * Holds one conference participant's display fields and the SurfaceView that shows their video.
 * The plain fields are written to a Parcel, but the container, user URI and render view are not,
 * so a copy read from a Parcel has them null. attachRenderView creates the Agora renderer view on
 * first use, binds it to the local camera or a remote stream, and moves it between containers or
 * detaches it.
 */
package cn.teltaren.android.qtapplib.justalk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 描述：参与者数据模型
 */
public class ParticipantModel implements Parcelable {
    private String displayName;
    private String number;
    private int volume;
    private int network;
    private int videoState;
    private int flags;
    private int position;
    private ViewGroup container;
    private ConfUserUri userUri;//用户userUri
    /**
     * Package-private and created lazily by attachRenderView. Once set it is reused, so the engine
     * setup in that method runs only the first time a non-null container is given.
     */
    SurfaceView renderView;//RenderView

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ConfUserUri getConfUserUri() {
        return userUri;
    }

    public void setConfUserUri(ConfUserUri confUserUri) {
        this.userUri = confUserUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, then five
     * ints. Changing one side without the other shifts every later value.
     */
    public static final Creator<ParticipantModel> CREATOR = new Creator<ParticipantModel>() {
        public ParticipantModel createFromParcel(Parcel source) {
            ParticipantModel participant = new ParticipantModel();
            participant.displayName = source.readString();
            participant.number = source.readString();
            participant.volume = source.readInt();
            participant.network = source.readInt();
            participant.videoState = source.readInt();
            participant.flags = source.readInt();
            participant.position = source.readInt();
            return participant;
        }

        public ParticipantModel[] newArray(int size) {
            return new ParticipantModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(displayName);
        parcel.writeString(number);
        parcel.writeInt(volume);
        parcel.writeInt(network);
        parcel.writeInt(videoState);
        // this.flags is the field; the bare name flags here is the Parcelable write-flags
        // parameter, which is not stored.
        parcel.writeInt(this.flags);
        parcel.writeInt(position);
    }

    /**
     * 绑定RenderView
     */
    @SuppressWarnings("ConstantConditions")
    public void attachRenderView(ViewGroup container, ViewGroup container2, int index) {

        // With a null container the call only detaches. It returns when no view exists yet;
        // otherwise it removes the view from its current parent and keeps it for later reuse.
        if (container == null) {
            if (renderView == null) {
                return;
            }
            ViewGroup oldParent = (ViewGroup) renderView.getParent();
            if (oldParent != null) {
                oldParent.removeView(renderView);
            }
        } else {
            if (renderView == null) {
                MediaController.getRtcEngine();
                renderView = RtcEngine.CreateRendererView(container.getContext());
                WindowManager wm = (WindowManager) AppGlobals.appContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int width, height;
                // The view gets a fixed size whatever the container: 240 by 160 dp on pad builds
                // and 150 by 100 dp otherwise, both 3:2, converted to pixels through
                // DimensionUtil.
                if (ProjectConfig.IS_PAD_PROJECT) {
                    width = DimensionUtil.dip2px(renderView.getContext(), 240);
                    height = DimensionUtil.dip2px(renderView.getContext(), 160);
                } else {
                    width = DimensionUtil.dip2px(renderView.getContext(), 150);
                    height = DimensionUtil.dip2px(renderView.getContext(), 100);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                        height);
                renderView.setLayoutParams(layoutParams);
                MediaController.getRtcEngine().enableVideo();
                // Setup local video to render your local camera preview
                if (UserInfoHelper.getUserInfo().getRole() == 1) {
                    MediaController.getRtcEngine().setupLocalVideo(new VideoCanvas(renderView));
                    MediaController.getRtcEngine().muteLocalVideoStream(false);
                } else {
                    MediaController.getRtcEngine().setupRemoteVideo(new VideoCanvas(renderView, 3, index));
                }
            } else {
                // Returning here avoids adding the view to the same container twice. Otherwise the
                // old parent is removed first, because Android's addView throws
                // IllegalStateException for a child that still has a parent.
                if (renderView.getParent() == container) {
                    return;
                }
                ViewGroup oldParent = (ViewGroup) renderView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(renderView);
                }
            }
            // Index 0 puts the video beneath the container's other children, which are drawn after
            // it.
            container.addView(renderView, 0);
        }
    }
}
