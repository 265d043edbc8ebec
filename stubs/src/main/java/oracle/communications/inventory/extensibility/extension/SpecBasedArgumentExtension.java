// Stand-in for the inventory server API: the aspect that runs the extension rules of the specification of an
// advised method's argument, written from the cartridge's hand-woven advice (the ajc$ accessors are what the woven
// code calls).
package oracle.communications.inventory.extensibility.extension;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.extensibility.extension.util.ExtensionRuleMediator;

import org.aspectj.lang.JoinPoint;

public abstract class SpecBasedArgumentExtension {
    private static final Log log = LogFactory.getLog(SpecBasedArgumentExtension.class);

    /**
     * The mediator for the join point, with the rule sets of the arguments' specifications. The cartridge defines
     * no extension rule sets, so none applies and the advice runs the method body itself.
     */
    protected ExtensionRuleMediator configureMediator(JoinPoint joinPoint, JoinPoint.StaticPart enclosingStaticPart) {
        return new ExtensionRuleMediator(joinPoint, Map.of());
    }

    public static ExtensionRuleMediator ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$configureMediator(
            SpecBasedArgumentExtension aspect, JoinPoint joinPoint, JoinPoint.StaticPart enclosingStaticPart) {
        return aspect.configureMediator(joinPoint, enclosingStaticPart);
    }

    public static Log ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$oracle_communications_inventory_extensibility_extension_SpecBasedArgumentExtension$log() {
        return log;
    }
}
