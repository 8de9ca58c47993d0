package com.garberia.epaper.chrismon.content;

import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.content.overlays.IOverlayView;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper to simplify determining when to show the content of a collection of IContent
 * backed objects. The listener is told to show the content once every IContent in the
 * list has reached the requested ready state, and to hide it again when one falls behind.
 */
public class ContentReadyHandler implements Signal.Handler<IContent> {

    /**
     * Listener interface.
     */
    public interface ContentReadyListener {

        void onShowContent(Object key);

        void onHideContent(Object key);
    }

    private final Object _key;
    private final List<IContent> _contentList;
    private final IContentLifecycle.ReadyState _readyState;
    /**
     * Cached for the comparisons below. It relies on enum declaration order, where a later
     * ReadyState counts as at least as ready.
     */
    private final int _readyStateOrdinal;
    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private final ContentReadyListener _listener;
    private final ThreadUtils _threadUtils;
    private boolean _enabled = true;
    private boolean _contentShown = false;


    /**
     * @param key         Key passed to the listener.
     * @param contentList List of IContent that must be ready before content should be shown.
     * @param listener    ContentReadyListener to execute when content must be hidden/shown.
     * @param readyState  Minimum ready state every IContent must reach before showing content.
     */
    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener,
                               IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils) {
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        _readyStateOrdinal = readyState.ordinal();

        // Each item is sorted by its current state before the handler registers, so items that are
        // already ready count without waiting for a dispatch.
        for (IContent content : contentList) {
            if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
                _readyContent.add(content);
            } else {
                _pendingContent.add(content);
            }
            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }

        // This can call onShowContent synchronously from the constructor. An empty contentList
        // shows at once, because nothing is pending.
        updateContentShown();
    }


    /**
     * Disables or enables ready notifications.
     */
    public void setEnabled(boolean enable) {
        // Repeating the same value does nothing, which keeps the handler from being registered
        // twice on each delegate.
        if (_enabled != enable) {
            _enabled = enable;
            for (IContent content : _contentList) {
                if (_enabled) {
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    } else {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }
                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                } else {
                    // Disabling leaves _contentShown unchanged and calls no listener. On re-enable
                    // the sets are rebuilt, and a hide fires only if something is now pending.
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }
            if (_enabled) {
                updateContentShown();
            }
        }
    }


    @Override
    public void onDispatch(final IContent data) {
        // Dispatches can arrive on any thread. They are reposted so the sets and the listener are
        // only touched on the main thread. _enabled is checked when the reposted call runs, not
        // when it is queued.
        if (!_threadUtils.isMainThread()) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDispatch(data);
                }
            });

        } else if (_enabled) {
            IContentLifecycle.ReadyState cameReadyState = data.getLifecycleDelegate().getReadyState();
            // A state can also drop below the threshold, which moves the item back to pending and
            // can trigger onHideContent.
            if (cameReadyState.ordinal() >= _readyStateOrdinal) {
                _readyContent.add(data);
                _pendingContent.remove(data);
            } else {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }

            DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
                    _key, cameReadyState, _readyState, _pendingContent.size(), _readyContent.size(),
                    data.getClass().getSimpleName(), (data instanceof IOverlayView) ? ((IOverlayView) data).getData().id : null);

            updateContentShown();
        }
    }


    /**
     * The listener is only told about transitions, so repeated ready dispatches do not repeat
     * onShowContent.
     */
    private void updateContentShown() {
        if (_pendingContent.isEmpty()) {
            if (!_contentShown) {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        } else {
            if (_contentShown) {
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }

}
