/*
 * Checks a rule against a two-character slice of the LCDV base string. It hands that slice to the
 * inherited test method as a non-attribute check of type B0K_B0L_anneemodele, and it reports that
 * same type from getTypeResolve.
 */
package fr.cynenex.scanmycar.lcdv.resolvers;

import fr.cynenex.scanmycar.lcdv.AbstractRuleResolver;
import fr.cynenex.scanmycar.lcdv.LcdvRuleResult;
import fr.cynenex.scanmycar.lcdv.TypeRuleResolver;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.Map;

    public class DateModelResolver extends AbstractRuleResolver {

        private TypeRuleResolver typeRuleResolver=TypeRuleResolver.B0K_B0L_anneemodele;
        private boolean isAttribute=false;
        private String attribute=null;

        @Override
        public LcdvRuleResult test(LcdvInfo lcdvInfo, Rule rule, Map<String,String> optionals) {

            // substring(14,16) takes the characters at indexes 14 and 15, so the base must be at
            // least 16 characters long or a StringIndexOutOfBoundsException is thrown; the
            // optionals map is not read.
            return test(lcdvInfo,lcdvInfo.getLcdvBase().substring(14,16), rule, isAttribute,  attribute, typeRuleResolver);
        }

        @Override
        public TypeRuleResolver getTypeResolve() {
            return typeRuleResolver;
        }
    }
