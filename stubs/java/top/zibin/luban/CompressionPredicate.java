// Stand-in for Luban's CompressionPredicate (not served by the registry): decides per path whether to compress.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
