// Stand-in for the yang.brickfw list library (not served): a brick view that updates itself from its position.
package yang.brickfw;

public interface IDecoration {
    void updateDecoration(DecorationInfo decorationInfo);
}
