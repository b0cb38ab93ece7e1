// Replacement for the RxActivityResult library (VictorAlbertos), which no registry here serves:
// starts an activity for a result from a fragment and emits that result. The activity is started
// through a headless fragment added to the caller's activity, which receives the result.
package rx_activity_result2;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;

public final class RxActivityResult {

    private static Application application;

    private RxActivityResult() {
    }

    /** Called once from Application.onCreate. Results come through fragments, so it only keeps the application. */
    public static void register(Application app) {
        application = app;
    }

    public static Builder on(Fragment fragment) {
        return new Builder(fragment);
    }

    public static final class Builder {
        private final Fragment fragment;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /** Starts the activity when subscribed; emits its result once, then completes. */
        public Observable<Result> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                FragmentManager manager = fragment.requireActivity().getSupportFragmentManager();
                ResultFragment holder = (ResultFragment) manager.findFragmentByTag(ResultFragment.TAG);
                if (holder == null) {
                    holder = new ResultFragment();
                    manager.beginTransaction().add(holder, ResultFragment.TAG).commitNowAllowingStateLoss();
                }
                holder.start(intent, emitter);
            });
        }
    }

    /** Headless fragment that starts the activities and hands their results back. */
    public static final class ResultFragment extends Fragment {
        static final String TAG = "RxActivityResult";
        /**
         * Emitters live only in this fragment instance, so after the activity is recreated the new
         * instance has none and a late result falls through to super; the library instead delivers
         * such a result to the recreated caller.
         */
        private final Map<Integer, ObservableEmitter<Result>> pending = new HashMap<>();
        private int nextRequestCode = 1;

        void start(Intent intent, ObservableEmitter<Result> emitter) {
            int requestCode = nextRequestCode++;
            pending.put(requestCode, emitter);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ObservableEmitter<Result> emitter = pending.remove(requestCode);
            if (emitter == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            emitter.onNext(new Result(resultCode, data));
            emitter.onComplete();
        }
    }
}
