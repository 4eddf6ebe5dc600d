package json.TSData;

/**
 * One text of a guide, info or behind entry: the same shape as Desc, tagged with a description
 * type id.
 */
public class Text extends Desc {
}
