/*
 * Bundles many unrelated one-argument callbacks into one class, picking the branch by the type
 * code fixed at construction. Each branch casts the stored receiver and the argument to the types
 * it expects, so a mismatched pair throws ClassCastException. The branches cover descriptor
 * building and element formatting, type projection text, JSON tree writes, a cache error flag,
 * dialog handling, ad banner setup and a memo setter. Any code from 16 upward dismisses a dialog
 * and asks for the notification permission with request code 1.
 */
package app.util

import android.app.Activity
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.braleria.weightwar.ActivitySubscription
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import app.cache.CacheStore
import app.ui.AdBannerManager
import app.ui.AppUtils
import app.ui.AdLoadListener
import app.ui.ConfigStrings
import app.ui.CustomAlertDialog
import app.ui.DietInputFragment
import app.ui.ItemEditor
import app.ui.WeightInputFragment
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

import app.descriptors.ClassDescriptor
import app.descriptors.Descriptor
import app.descriptors.DescriptorBuilder
import app.descriptors.DescriptorKinds
import app.io.IoUtils
import app.json.JsonNode
import app.json.tree.TreeEncoder
import app.ads.PaidEventListener
import app.polymorphic.PolymorphicWrapper
import app.serialization.DescriptorFactory
import app.serializers.GeneratedDescriptor
import app.serializers.TextSerializer
import app.serializers.TripleCodec
import crypto.AesCipher

// Runs one of several small callbacks, chosen by [type], against [receiver].
class ActionHandler(private val receiver: Any?, private val type: Int): (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when(type) {
            // Identity rather than equality is tested, so a collection that contains itself prints
            // a marker instead of recursing into its own toString.
            0 -> if (p1 === receiver) "(this Collection)" else p1.toString()
            1 -> {
                (p1 as DescriptorBuilder).attributes = emptyList<Any?>()
                Unit
            }
            2 -> {
                val builder = p1 as DescriptorBuilder
                // Elements are added in order, so "type" gets index 0 and "value" gets index 1.
                DescriptorBuilder.addElement(builder, "type", TextSerializer.descriptor)
                // For a base class named Shape the serial name becomes
                // "kotlinx.serialization.Polymorphic<Shape>"; a null simpleName would print as
                // "null".
                DescriptorBuilder.addElement(builder, "value",
                        DescriptorFactory.build("kotlinx.serialization.Polymorphic<"
                                + ((receiver as PolymorphicWrapper).baseClass as KClass<*>).simpleName + ">",
                                DescriptorKinds.VALUE_KIND, emptyArray<Descriptor>()))
                builder.attributes = emptyList<Any?>()
                Unit
            }
            3 -> {
                // The index is truncated to Int, and an index outside elementNames throws.
                val index = (p1 as Number).toInt()
                val descriptor = receiver as ClassDescriptor
                // An element named "id" yields "id: " followed by that element descriptor's
                // displayName().
                descriptor.elementNames[index] + ": " + descriptor.elementDescriptors[index].displayName()
            }
            4 -> {
                val projection = p1 as KTypeProjection
                val variance = projection.variance
                // A null variance marks a star projection.
                if (variance == null) {
                    "*"
                } else {
                    val projectedType = projection.type
                    val typeName = projectedType.toString()
                    // An OUT projection of kotlin.String renders as "out kotlin.String"; INVARIANT
                    // gives the bare type name.
                    when (variance) {
                        KVariance.INVARIANT -> typeName
                        KVariance.IN -> "in $typeName"
                        KVariance.OUT -> "out $typeName"
                    }
                }
            }
            5 -> {
                (p1 as DescriptorBuilder).attributes = emptyList<Any?>()
                Unit
            }
            6 -> {
                val index = (p1 as Number).toInt()
                val descriptor = receiver as GeneratedDescriptor
                // Same format as code 3, but the element descriptor is read through
                // getElementDescriptor.
                descriptor.elementNames[index] + ": " + descriptor.getElementDescriptor(index).displayName()
            }
            7 -> {
                val builder = p1 as DescriptorBuilder
                val codec = receiver as TripleCodec
                // Insertion order fixes the indices: first is 0, second is 1, third is 2.
                DescriptorBuilder.addElement(builder, "first", codec.firstSerializer.descriptor)
                DescriptorBuilder.addElement(builder, "second", codec.secondSerializer.descriptor)
                DescriptorBuilder.addElement(builder, "third", codec.thirdSerializer.descriptor)
                Unit
            }
            8 -> {
                val encoder = receiver as TreeEncoder
                // The value goes under the most recent tag; an empty tag list throws
                // NoSuchElementException, and a non-String tag fails the cast.
                encoder.putElement(encoder.tags.last() as String, p1 as JsonNode)
                Unit
            }
            9 -> {
                (receiver as Ref.ObjectRef<Any?>).element = p1 as JsonNode
                Unit
            }
            10 -> {
                IoUtils.EMPTY_BYTES
                (receiver as CacheStore).hasErrors = true
                Unit
            }
            11 -> {
                (p1 as CustomAlertDialog).dismissNow()
                (receiver as ActivitySubscription).finishAffinity()
            }
            12 -> {
                val manager = receiver as AdBannerManager
                try {
                    val metrics = AppUtils.getScreenMetrics(manager.baseActivity as Activity)
                    val width = metrics.first.toInt()
                    val height = metrics.second.toInt()
                    // The smaller screen side is divided by the third metric, e.g. width 1080,
                    // height 2400 and third 2.75 give 1080 / 2.75 = 392.7, truncated to 392.
                    val adWidth = ((if (width >= height) height else width) / metrics.third.toFloat()).toInt()
                    // The height of 50 matches the height passed to AdSize below.
                    manager.setAdHeight(50.0f)
                    val view = AdView(manager.baseActivity)
                    // The view is stored on the manager before it is configured, so every later
                    // call goes through manager.admobView.
                    manager.admobView = view
                    view.setAdUnitId(AesCipher(10).decrypt(null, ConfigStrings().decode(1, AppUtils.encodedFirst)))
                    manager.admobView?.setAdSize(AdSize(adWidth, 50))
                    manager.admobView?.setOnPaidEventListener(PaidEventListener(mode = 19, context = manager.baseActivity, banner = view))
                    manager.admobView?.setAdListener(AdLoadListener(manager))
                    // -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the banner keeps its own
                    // size and sits centred in the container.
                    manager.admobView?.setLayoutParams(FrameLayout.LayoutParams(-2, -2, 17))
                    // If adContainer is null the view is silently not attached, but loading still
                    // goes ahead.
                    manager.adContainer?.addView(manager.admobView)
                    // The load starts only after the listeners are set, so AdLoadListener receives
                    // the result.
                    manager.admobView?.loadAd(AdBannerManager.buildAdRequest(manager))
                } catch (e: Exception) {
                    // Any failure during setup, including the context cast, goes to
                    // loadNextProvider.
                    manager.loadNextProvider()
                }
                Unit
            }
            13 -> {
                (p1 as CustomAlertDialog).dismissNow()
                // A null context fails the cast below and throws, because nothing here catches it.
                val context = (receiver as DietInputFragment).context
                // The help button exists only while the fragment is attached to its activity.
                AppUtils.openHelp(context as FragmentActivity)
                Unit
            }
            14 -> {
                (p1 as CustomAlertDialog).dismissNow()
                val context = (receiver as WeightInputFragment).context
                AppUtils.openHelp(context as FragmentActivity)
                Unit
            }
            // The pasted memo goes where the save path reads it.
            15 -> {
                (receiver as ItemEditor).memo = p1 as String
                Unit
            }
            else -> {
                (p1 as CustomAlertDialog).dismissNow()
                (receiver as Activity).requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 1)
            }
        }
    }
}
