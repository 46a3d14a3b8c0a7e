package Siteview;

import java.util.Arrays;

import system.Reflection.Assembly;

/**
 * The licence check of modules: an assembly is accepted only when it is signed and its signer is
 * the signer of the product itself. An unsigned assembly, or any assembly while the product
 * itself is unsigned, is refused.
 */
public class LicenseUtils
{
    // The product's own signer, read once from the assembly that holds this class.
    private static final byte[] PRODUCT_TOKEN = Assembly.GetExecutingAssembly().GetName().GetPublicKeyToken();

    public static Boolean IsValidBrandingModule(Assembly assembly)
    {
        return IsSignedByProduct(assembly);
    }

    public static Boolean IsValidExtensionModule(Assembly assembly)
    {
        return IsSignedByProduct(assembly);
    }

    private static Boolean IsSignedByProduct(Assembly assembly)
    {
        // A null assembly is refused rather than throwing.
        if (assembly == null)
            return false;
        byte[] token = assembly.GetName().GetPublicKeyToken();
        // Both tokens must be non-empty. Two empty tokens compare equal, so without these tests an
        // unsigned assembly would pass whenever the product is unsigned too.
        return (token.length > 0) && (PRODUCT_TOKEN.length > 0) && Arrays.equals(token, PRODUCT_TOKEN);
    }
}
