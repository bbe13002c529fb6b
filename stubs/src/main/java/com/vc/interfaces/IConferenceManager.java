/* Stand-in for the maker's closed engine (com.vc.*): the engine's call state and call controls. */
package com.vc.interfaces;

import android.content.Context;
import android.graphics.Rect;

import com.vc.data.enums.CallState;
import com.vc.data.enums.ChatState;
import com.vc.data.enums.UserGridType;
import com.vc.data.gui.GridLayoutParams;

public interface IConferenceManager {

    CallState getCallState();

    void setCallState(CallState callState);

    boolean isIdle();

    /** In a running conference (the CONFERENCE call state). */
    boolean isConference();

    boolean isGroupCall();

    boolean isP2PCall();

    void forceSetIsP2P(boolean isP2P);

    boolean isReceiveFakeCall();

    boolean isPlaceFakeCall();

    boolean isRejectedByTimeout();

    String getInterlocutorId();

    String getInterlocutorName();

    boolean acceptCall();

    void finishCall(boolean forAll, boolean fromStack);

    void joinByConferenceId(String confId, String pincode);

    boolean getPrepareDevicesOnce();

    void prepareDevicesOnce(boolean prepare);

    void cancelDelayedCallRunnable();

    void listenerPhoneState(Context context, boolean listen);

    ChatState getChatState();

    void switchChatShowing(ChatState chatState);

    boolean isShowAddUserList();

    void setShowAddUserList(boolean show);

    boolean isShowUserGrid();

    void setShowUserGridState(boolean show);

    boolean isMinimizeUserGridAvailable();

    void setMinimizeUserGridAvailable(boolean available);

    UserGridType getShowUserGridType();

    void setShowUserGridType(UserGridType type);

    void setUserGridParams(GridLayoutParams params);

    void setConferenceOwnerPodiumState(boolean onPodium);

    /** The self view's rect, null until the renderer gave one. */
    Rect getRect();
}
