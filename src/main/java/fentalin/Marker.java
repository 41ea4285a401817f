package fentalin;

/**
 * FentaLin 标记类
 */
@SuppressWarnings("unused")
public final class Marker {
}
