/*
 * Shows the two stream-light gift slots and the gift animations around them. The ViewModel's
 * LiveData streams feed data and events to slot 1 or 2. Broadcast messages and slot hide callbacks
 * call showGiftAnimation, which places a gift icon on the window's decor view over the view tagged
 * with the receiver's uid and then shrinks it away. animateBomb, called from BombLayoutListener,
 * clones an icon into bombContainer and sends it down a random quadratic curve while it fades,
 * spins and shrinks. Views are bound before the observers start because every handler reaches the
 * slots and the container through these fields.
 */
package com.selnovel.live.gift.streamlight

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.R
import com.selnovel.live.gift.streamlight.info.StreamLightData
import com.selnovel.live.gift.streamlight.info.StreamLightEvent
import com.selnovel.live.gift.streamlight.widget.StreamLightItemView
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.DirectionUtil

import java.util.Random

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.common.SizeUtils
import tv.athena.util.common.ScreenUtils

/**
 * 流光打赏 Fragment
 */
class StreamLightFragment:Fragment(){
    /**
     * Holds the clones made by animateBomb: each clone is added when its animation starts and
     * removed when it ends, and BombLayoutListener clears the container before each new burst.
     */
    var bombContainer:RelativeLayout? = null
        private set

    /** 第一个 item View **/
    var firstItemView:StreamLightItemView? = null
        private set
    /** 第二个 item View **/
    var secondItemView:StreamLightItemView? = null
        private set
    /** 是否横屏 **/
    private var isLandscape = false
    /**
     * 290 dp converted to pixels once, when the fragment is built; adjustLayoutMargin uses it to
     * space the two slots apart.
     */
    private val margin:Int = SizeUtils.dp2px(290f)
    private var viewModel:StreamLightViewModel? = null


    /**
     * Picks the portrait or landscape layout from isLandscape; with a null root the view is not
     * attached here, and the fragment host attaches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if(!isLandscape){
            inflater.inflate(R.layout.layout_stream_light_component_por,null,false)
        }else{
            inflater.inflate(R.layout.layout_stream_light_component_land,null,false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews runs first so the item views exist before any LiveData value is delivered to
        // them.
        bindViews(view)
        observeViewModel()

    }
    /**
     * 监听 ViewModel
     */
    private fun observeViewModel(){
        viewModel = ViewModelProviders.of(this)?.get(StreamLightViewModel::class.java)
        /**
         * 监听广播消息
         */
        viewModel?.giftBroadcastData?.observe(viewLifecycleOwner, object : Observer<GiftBroadcastInfoEvent> {
            override fun onChanged(t: GiftBroadcastInfoEvent?) {
                t?.let {
                    val uid = it.getmBroInfo()?.recveruid
                    val url = String.format("%s%s", it.getmBroInfo()?.giftInfo?.urlPrefix, it.getmBroInfo()?.giftInfo?.staticIcon)
                    // No source icon and reverse false, so only the shrink animation plays over
                    // the receiver's view.
                    showGiftAnimation(null,uid,url, false)
                }
            }
        })

        /**
         * 监听收到礼物消息
         */
        viewModel?.streamLightData?.observe(viewLifecycleOwner, object : Observer<StreamLightData> {
            override fun onChanged(data: StreamLightData?) {
                data?.let {
                    // Position 1 goes to the first slot and 2 to the second; any other position is
                    // ignored.
                    when(data.position){
                        1 -> { firstItemView?.setStreamLightData(it)}
                        2 -> { secondItemView?.setStreamLightData(it)}
                        else -> {}
                    }
                }
            }
        })
        /**
         * 监听事件
         */
        viewModel?.streamLightEvent?.observe(viewLifecycleOwner, object : Observer<StreamLightEvent> {
            override fun onChanged(event: StreamLightEvent?) {
                event?.let {
                    when(event.position){
                        1 -> { firstItemView?.handleEvent(it)}
                        2 -> { secondItemView?.handleEvent(it)}
                        else -> {}
                    }
                }
            }
        })

    }




    /**
     * Finds the slots and container, sets the slot margin, hides both slots until they get data,
     * and wires each slot's hide callbacks to the ViewModel by slot number.
     */
    private fun bindViews(view: View){
        firstItemView = view.findViewById(R.id.slv_1)
        secondItemView = view.findViewById(R.id.slv_2)
        adjustLayoutMargin()
        bombContainer = view.findViewById(R.id.rl_bombs)
        firstItemView?.visibility = View.INVISIBLE
        secondItemView?.visibility = View.INVISIBLE
        firstItemView?.setHideListener(object : StreamLightItemView.OnHideListener{
            override fun onStreamHide() {
                viewModel?.onStreamHide(1,true)
                Logger.info("StreamLightFragment","hide 1")
            }

            override fun onStreamStartHide() {
                viewModel?.onStreamStartHide(1)
                Logger.info("StreamLightFragment","start hide 1")
                // When a slot starts to hide, its gift icon flies along a curve to the receiver's
                // view before the shrink animation plays.
                val iconView = firstItemView?.ivGiftIcon
                val toUid = firstItemView?.recieveUid
                showGiftAnimation(iconView,toUid,firstItemView?.getGiftUrl(),reverse =  true)

            }
        })
        secondItemView?.setHideListener(object : StreamLightItemView.OnHideListener{
            override fun onStreamHide() {
                viewModel?.onStreamHide(2,true)
                Logger.info("StreamLightFragment","hide 2")
            }

            override fun onStreamStartHide() {
                viewModel?.onStreamStartHide(2)
                Logger.info("StreamLightFragment","start hide 2")
                val iconView = secondItemView?.ivGiftIcon
                val toUid = secondItemView?.recieveUid
                showGiftAnimation(iconView,toUid,secondItemView?.getGiftUrl(),reverse =  true)

            }
        })

    }

    /**
     * 动态改变 item view 的 margin **/
    private fun adjustLayoutMargin(){
         // Portrait lifts the second slot 290 dp above its container's bottom; landscape pushes
         // the first slot 290 dp below the top. Both casts need the item view to have
         // RelativeLayout parameters.
         if(!isLandscape){
             val params:RelativeLayout.LayoutParams = secondItemView?.layoutParams as RelativeLayout.LayoutParams
             params.bottomMargin = margin
             secondItemView?.layoutParams = params
         }else{
             val params:RelativeLayout.LayoutParams = firstItemView?.layoutParams as RelativeLayout.LayoutParams
             params.topMargin = margin
             firstItemView?.layoutParams = params
         }
    }

    /**
     * 获取一个范围内的随机 **/
    private fun randomInRange(min:Int,max:Int):Int = try{
        val random = Random()
        // If max is below min, the upper bound becomes min plus 50 dp.
        var upperBound = if(max < min) (min + SizeUtils.dp2px(50f)) else max
        // nextInt gives 0 to upperBound-1, and the modulo folds this into 0 to upperBound-min, so
        // the result lies between min and the bound. For min 30 and max 100, nextInt(100) gives 0
        // to 99, % 71 gives 0 to 70, and adding 30 gives 30 to 100. A bound of zero or less makes
        // nextInt throw, and the catch returns 0.
        val s =  random.nextInt(upperBound) % (upperBound - min + 1)
        s + min
    }catch (e:Exception){
        Logger.error("StreamLightFragment","getRandom error,min:$min,max:$max",e)
        0
    }

    /**
     * Copies the icon's drawable into a new ImageView and moves it from the icon's position along
     * a quadratic curve. The curve rises toward 200 dp above the container and ends below the
     * screen. width and height are the starting size in pixels, and animDuration is the flight
     * time in ms. A null icon or a fragment without a context returns before anything is added.
     */
    internal fun animateBomb(imageView: ImageView?, width:Int, height:Int, reverse:Boolean, animDuration:Long){
        if(imageView == null){
            return
        }
        val context = this.context
        if(context == null){
            Logger.info("StreamLightFragment","bombGift fail context==null")
            return
        }
        val leaf = ImageView(context)
        leaf.setImageDrawable(imageView.drawable)
        /**
         * 容器在窗口中的位置
         */
        val originLoc = intArrayOf(0,0)
        bombContainer?.getLocationInWindow(originLoc)
        /**
         * 被克隆的位置
         */
        val realLocation = intArrayOf(0, 0)
        imageView.getLocationInWindow(realLocation)
        // Only x is made relative here; y is made relative when startY is computed below.
        realLocation[0] -= originLoc[0]
        /**
         * 计算克隆的中心点，即 PATH 的起始点
         */
        val startX = if(DirectionUtil.isRtl()) realLocation[0] - leaf.width/ 2 else realLocation[0] + leaf.width/2
        var startY = realLocation[1] - originLoc[1] + leaf.height / 2
        /**
         * 计算可左右摆动的最大值
         */
        val leftBound = startX - SizeUtils.dp2px(50f)
        val rightBound = ScreenUtils.getScreenWidth() - startX - SizeUtils.dp2px(50f)

        /**
         * PATH 中的控制点
         */
        val controlY = -SizeUtils.dp2px(200F)
        val controlOffset:Int
        val controlX:Int
        // In a left-to-right layout, reverse false bends left and true bends right, and
        // right-to-left mirrors this. For example, startX 300, leftBound 150 and a drawn offset of
        // 100 give controlX 200.
        if(DirectionUtil.isRtl()){
            if(reverse){
                controlOffset = randomInRange(0,rightBound)
                controlX = startX - controlOffset
            }else{
                controlOffset = randomInRange(0,leftBound)
                controlX = startX + controlOffset
            }
        }else{
            if(!reverse){
                controlOffset = randomInRange(0,leftBound)
                controlX = startX - controlOffset
            }else{
                controlOffset = randomInRange(0,rightBound)
                controlX = startX + controlOffset
            }
        }
        /**
         * 计算 PATH 中的终点
         * */
        var endX = if(DirectionUtil.isRtl()) {
            if (reverse) {
                controlX - randomInRange(controlOffset, rightBound)
            } else {
                controlX + randomInRange(controlOffset, leftBound)
            }
        }else{
            if (!reverse) {
                controlX - randomInRange(controlOffset, leftBound)
            } else {
                controlX + randomInRange(controlOffset, rightBound)
            }
        }

        // Ends 10 dp below the screen's bottom edge, so the clone leaves the screen.
        var endY = ScreenUtils.getScreenHeight() + SizeUtils.dp2px(10f)

        /**
         * 由于初始点时 imageView 减去了 party view 的坐标，
         * 这里也需要把 party view 的坐标进行剥离
         */
        endX -= originLoc[0]
        endY -= originLoc[1]

        /**
         * 定义一个 PATH
         */
        val path = Path()
        path.moveTo(startX.toFloat(),startY.toFloat())
        path.quadTo(controlX.toFloat(),controlY.toFloat(),endX.toFloat(),endY.toFloat())

        Logger.info("StreamLightFragment","path,startX:${startX},startY:${startY},middleX:${controlX},middleY:${controlY},toX:${endX},toY:${endY}")


        // The animator runs over the path's length and each value is mapped back to a point on the
        // curve, so with the linear interpolator the speed along the curve stays constant.
        val pathMeasure = PathMeasure(path, false)
        val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.length)
        valueAnimator.duration = animDuration;
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(p0: ValueAnimator?) {
                val value = p0?.animatedValue as Float
                val currentPoint = floatArrayOf(0f, 0f)
                /**
                 * 获取当前坐标点
                 */
                pathMeasure.getPosTan(value, currentPoint, null /* tangents */)
                leaf.x = currentPoint[0]
                leaf.y = currentPoint[1]

                /**
                 * 透明度变换
                 */
                leaf.alpha = 1 - value / pathMeasure.length
                var rotationValue = value/pathMeasure.length*360
                leaf.rotation = if(!reverse) (-rotationValue) else rotationValue
                /**
                 * 大小倍率变换
                 */
                var widthValue = (1 - value / pathMeasure.length)*width
                var heightValue =(1 - value / pathMeasure.length)*height
                widthValue = if(widthValue < SizeUtils.dp2px(20f) ) SizeUtils.dp2px(20F).toFloat() else widthValue
                heightValue = if(heightValue < SizeUtils.dp2px(20f) ) SizeUtils.dp2px(20F).toFloat() else heightValue
                // New LayoutParams each frame make the container lay the clone out at its new
                // size.
                val params = RelativeLayout.LayoutParams(widthValue.toInt(), heightValue.toInt())
                leaf.layoutParams = params

            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            // Removing the clone here keeps only clones still in flight in the container.
            override fun onAnimationEnd(p0: Animator?) {
                bombContainer?.removeView(leaf)
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
                /**
                 * 克隆出来的初始宽高和原来的保持一致后续通过动画变更
                 * */
                val initLayoutLeaf = RelativeLayout.LayoutParams(width, height)
                bombContainer?.addView(leaf,initLayoutLeaf)
            }
        })
        valueAnimator.start()
    }


    /**
     * Clears the slot hide listeners so the slots no longer call back into this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        firstItemView?.setHideListener(null)
        secondItemView?.setHideListener(null)
    }

    /**
     * Looks up the view tagged with toUid in the decor view; if there is no such view or the URL
     * is empty, nothing is shown. Otherwise a 48 dp icon is centred on that view: for a view at
     * (100, 200) sized 80 by 60 and an icon of 48 px, the top-left corner is (116, 206). With
     * reverse set, the icon first flies there from iconImageView.
     */
    fun showGiftAnimation(iconImageView: ImageView?, toUid: Long?, urlStr: String?, reverse:Boolean) {
        //动画实现
        val viewGroup = activity?.window?.decorView
        val toView = viewGroup?.findViewWithTag<View>(toUid)
        if(toView != null && !TextUtils.isEmpty(urlStr)){
            val itemHeight = SizeUtils.dp2px(48f)
            //获取目标控件在窗口中的坐标信息
            val to = intArrayOf(0, 0)

            toView.getLocationInWindow(to)

            val startp = Point(to[0]+(toView.width - itemHeight)/2, to[1]+ (toView.height - itemHeight)/2)

            val animLeaf = ImageView(context)
            GlideUtils.loadImageWithPlaceholder(animLeaf,urlStr!!,R.drawable.icon_default_avatar)
            animLeaf.scaleType = ImageView.ScaleType.MATRIX
            val rootView = activity?.window?.decorView
            val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(itemHeight, itemHeight)
            layoutParams.leftMargin = startp.x
            layoutParams.topMargin = startp.y
            //将动画图片添加到decorview中
            (rootView as ViewGroup).addView(animLeaf, layoutParams)
            if(reverse){
                val location = intArrayOf(0,0)
                iconImageView?.getLocationInWindow(location)
                val from = Point(location[0], location[1])
                // endp is the curve's control point, halfway between source and target in x and
                // one icon height above the source. The animator runs from the source icon to
                // startp over 500 ms.
                val endp = Point((from.x + startp.x) / 2, from.y-itemHeight)
                val animator = ValueAnimator.ofObject(BezierPointEvaluator(endp), from, startp)
                animator.setDuration(500);
                animator.start();
                animator.addUpdateListener {
                    val p = it.animatedValue as Point
                    animLeaf.x = p.x.toFloat()
                    animLeaf.y = p.y.toFloat()
                }
                animator.addListener(object :AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        playFinalAnimation(rootView, animLeaf, startp)
                    }
                })
            }else {
                playFinalAnimation(rootView, animLeaf, startp)
            }
        }
    }

    /**
     * Rocks the view from 12 to -12 to 0 degrees twice (400 ms, repeated once), then shrinks it to
     * 0.2 scale over 300 ms, about 1.1 s in all. At the end it removes the view from rootView.
     */
    fun playFinalAnimation(rootView:ViewGroup,animView: View,endPosition: Point){
        val animatorSet = AnimatorSet()
        //放大缩小
        val rotateAnimator = ObjectAnimator.ofFloat(animView, "rotation", 12F, -12f,0f)
        rotateAnimator.duration = 400
        rotateAnimator.repeatCount = 1
        val translationAnimator = ObjectAnimator.ofFloat(animView, "scaleX", 1f, 0.2f)
        val translationYAnimator = ObjectAnimator.ofFloat(animView, "scaleY", 1f, 0.2f)
        translationAnimator.duration = 300
        translationYAnimator.duration = 300
        animatorSet.play(translationAnimator) .with(translationYAnimator) .after(rotateAnimator)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
        animatorSet.addListener(object :AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                rootView.removeView(animView)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                animView.x = endPosition.x.toFloat()
                animView.y = endPosition.y.toFloat()
            }
        })
    }

    /**
     * 贝塞尔曲线移动
     */
    class BezierPointEvaluator(private val controllPoint: Point) : TypeEvaluator<Point> {
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            return bezierPoint(fraction, startValue, endValue)
        }

        /**
         * Quadratic Bezier from startValue through the control point to endValue, truncated to
         * whole pixels: at fraction 0.5, start (0,0), control (100,-50) and end (200,0) give
         * (100,-25).
         */
        fun bezierPoint(t: Float, startValue: Point, endValue: Point): Point {
            val x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controllPoint.x + t * t * endValue.x
            val y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controllPoint.y + t * t * endValue.y
            return Point(x.toInt(), y.toInt())
        }
    }


    companion object{

    }
}
