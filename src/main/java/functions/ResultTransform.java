/*
 * Maps one value to another; joinTo uses it to render each element.
 */
package functions;

public interface ResultTransform {
    Object invoke(Object value);
}
