/*
 * Converts a redeem offer into a UI point item for a user holding point points. The offer is
 * enabled when point reaches its required points. The message either states that requirement or
 * says how many more points are needed.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.mivitra.ashevilletaxi.R;

/** Maps reward offer model to points redeem UI item model. */
public final class RewardMappingKt {
    public static final PointsRedeemResponse.PointItem toPointsItem(
            final PointsRedeemResponse.RedeemOffer receiver, final Context context, final int point) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        String message;
        // For example, an offer of 500 with point 350 yields the x_points_more text with 150 and
        // enabled false. With point 600, it yields the points text with 500 and enabled true.
        if (point >= receiver.getPoints()) {
            message = context.getString(R.string.points, String.valueOf(receiver.getPoints()));
            Intrinsics.checkNotNullExpressionValue(
                    message, "{\n        context.getString(R.string.points, this.points.toString())\n    }");
        } else {
            message =
                    context.getString(
                            R.string.x_points_more, String.valueOf(receiver.getPoints() - point));
            Intrinsics.checkNotNullExpressionValue(
                    message,
                    "{\n        context.getString(R.string.x_points_more, (this.points - point).toString())\n    }");
        }
        final String id = receiver.get_id();
        final String name = receiver.getName();
        final int pointsRequire = (int) receiver.getPoints();
        final boolean isEnabled = point >= receiver.getPoints();
        // The shortfall is the offer's points minus point, cast to int. It turns negative when the
        // user has more than needed, for example -100 for 600 against 500.
        final int pointToxed = (int) (receiver.getPoints() - point);
        return new PointsRedeemResponse.PointItem(id, name, message, isEnabled, pointToxed, pointsRequire, false);
    }
}
