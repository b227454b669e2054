/*
 * Three composable factories each build a SnapperFlingBehavior and remember it, so recomposition
 * reuses the instance until an argument changes. a forwards to c with the default snapIndex, b
 * takes a maximum fling distance function instead, and decay defaults to a spline-based decay.
 */
@file:JvmName("g_2")

package dev.chrisbanes.snapper

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Passes no snapIndex of its own, so c always receives SnapperFlingBehaviorDefaults.SnapIndex.
 */
@ExperimentalSnapperApi
@Composable
fun a(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    snapAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
): SnapperFlingBehavior = c(
        layoutInfo = layoutInfo,
        decayAnimationSpec = decayAnimationSpec,
        snapAnimationSpec = snapAnimationSpec,
        snapIndex = SnapperFlingBehaviorDefaults.SnapIndex,
    )

/**
 * maxFlingDistance is a remember key, so a lambda recreated on every recomposition builds a new
 * behavior each time.
 */
@Deprecated("The maximumFlingDistance parameter has been replaced with snapIndex")
@ExperimentalSnapperApi
@Composable
fun b(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    snapAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    maxFlingDistance: (SnapperLayoutInfo) -> Float = SnapperFlingBehaviorDefaults.MaximumFlingDistance,
): SnapperFlingBehavior = remember(layoutInfo, decayAnimationSpec, snapAnimationSpec, maxFlingDistance) {
        SnapperFlingBehavior(
            layoutInfo,
            decayAnimationSpec,
            snapAnimationSpec,
            maxFlingDistance,
        )
    }

/**
 * Unlike a, snapIndex has no default here and must be supplied. It takes start and target indices
 * with SnapperLayoutInfo as receiver.
 */
@ExperimentalSnapperApi
@Composable
fun c(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    snapAnimationSpec: AnimationSpec<Float> = SnapperFlingBehaviorDefaults.SpringAnimationSpec,
    snapIndex: SnapperLayoutInfo.(startIndex: Int, targetIndex: Int) -> Int,
): SnapperFlingBehavior = remember(layoutInfo, decayAnimationSpec, snapAnimationSpec, snapIndex) {
        SnapperFlingBehavior(
            layoutInfo,
            decayAnimationSpec,
            snapAnimationSpec,
            snapIndex,
        )
    }
