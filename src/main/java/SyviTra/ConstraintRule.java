package SyviTra;

import java.util.Vector;

/**
 * Cross-element rule. It checks which of its subject element ids a Container holds, using the
 * check selected by ruleType.
 */
public class ConstraintRule extends PropertyBase
{
        private int ruleType ;
        private Vector subjects;

        public ConstraintRule()
        {
                subjects = new Vector();
                // paired rule by default
                ruleType = 2;
        }

        //get=getRuleType, set=setRuleType
        public int getRuleType() { return ruleType ; }
        public void setRuleType(int ruleType) { this.ruleType  = ruleType ; }

        //get=getPrimarySubject, add=addSubject
        public String getPrimarySubject() { return (String)subjects.get(0); }

        public void addSubject(String str) {
                // Strings rejected by EdiStrings.isEmpty are never stored, so they cannot shift
                // subject positions.
                if (!EdiStrings.isEmpty(str))
                        subjects.add(str);
        }

        public void validate(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors)
        {
                // Without an error sink there is nowhere to report, so no check runs at all.
                if (errors==null) return;

                // Codes: 1 exclusion, 2 paired, 3 required, 4 one-or-none, 5 conditional, 6 list
                // conditional, 7 first-then-none. Any other value checks nothing.
                switch (ruleType) {
                        case 1:
                                validateExclusion(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break ;
                                
                        case 2:
                                validatePaired(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break ;
                                
                        case 5:
                                validateConditional(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break ;
                        
                        case 6:
                                validateListConditional(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break ;
                                
                        case 3:
                                validateRequired(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break ;
                                
                        case 4:
                                validateOneOrNone(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break ;
                        case 7:
                                validateFirstThenNone(con, curSegNumInLoop, curSegmentID, elementNum, componentNum, subComponentNum, errors);
                                break;
                }
                
        }

        public XmlNode toRelationshipVal() {
                Vector kids = new Vector();
                kids.add( XmlNodeFactory.create("valType", getRuleType()) );

                // Subjects are joined with commas and no spaces, for example ["A","B"] gives
                // "A,B". An empty list gives "".
                String subjectStr = "";
                for (int i=0; i<subjects.size(); i++) {
                        subjectStr += subjects.get(i);
                        if (i < subjects.size()-1) subjectStr += ",";
                }
                kids.add( XmlNodeFactory.create("subjects", subjectStr ));

                XmlNode rv = XmlNodeFactory.create("relVal",kids,"");
                return rv;
        }

        /**
         *  Allows none or one of the subjects to be present, but not two or more.
         */
        private void validateOneOrNone(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors)
        {
            Vector foundValues = new Vector();
            for(int i = 0; i < subjects.size(); ++i) {
                String curElementId = (String) subjects.elementAt(i);
                if(isPresent(con, curElementId)) {
                    foundValues.add(curElementId);
                }
            }
            // Zero or one present passes. Every present id is listed in the error.
            if(foundValues.size() > 1) {
                String s = "One or None validation failed. Only one of the elements can be present or none should be present, but the following elements are present: ";
                for(int i = 0; i < foundValues.size(); ++i) {
                    if(i > 0)
                        s = s + ", ";
                    s = s + (String) foundValues.elementAt(i);
                }
                errors.addItem(46, s, curSegNumInLoop, curSegmentID, "000", "8", "I12", elementNum, componentNum, subComponentNum);
            }
        }

        /**
         * If the first is present, then none of the others may be present.
         */
        private void validateFirstThenNone(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors)
        {
            //Examine the main element first to see whether it is present.
            String majorElement = getPrimarySubject();
            // getPrimarySubject needs at least one subject; an empty list throws from
            // Vector.get(0).
            if(!isPresent(con, majorElement)) {
                //The major element isn't present, so nothing further to do.
                return;
            }

            //If we made it here, the first element is found, so we need to make sure none of the other elements are found.
            //If any are found, add them to the errorElements list below, which we use for the error message.
            String errorElements = "";
            // Starts at 1 because subject 0 is the primary element.
            for(int i = 1; i < subjects.size(); ++i) {
                String curElementId = (String) subjects.elementAt(i);
                if(isPresent(con, curElementId)) {
                    if(errorElements.length()>0) errorElements +=  ", ";
                    errorElements += curElementId;
                }
            }
            if(errorElements.length()>0) {

                String errorMessage ="First, then None validation failed. " +
                                        "Since element " + majorElement + " is present, none of these elements can be present: "
                                        + errorElements;
                errors.addItem(45,
                                errorMessage,
                                curSegNumInLoop, curSegmentID, "000", "8", "I12", elementNum, componentNum, subComponentNum);
            }
       }

        /**
         * None present passes. Once any subject is present, every missing one is listed.
         */
        private void validatePaired(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors) {
                boolean allPresent = true;
                boolean somePresent = false;
                String missingElements = "";

                //If any of the elements are present, all must be present.
                //If none of the elements are present, there is nothing more to do.
                for(int i = 0; i < subjects.size(); ++i) {
                    String curElementId = (String) subjects.elementAt(i);
                    if(isPresent(con, curElementId)) {
                        somePresent = true;
                    } else {
                        allPresent = false;
                        missingElements += curElementId;
                        if(i < subjects.size() - 1)
                            missingElements = missingElements + ", ";
                    }
                }

                // Checked after the loop so that missingElements covers every subject.
                if(!somePresent)
                    return;

                if(!allPresent) {
                    String errorMessage = "Paired rule validation failed. " +
                                    "The following elements are missing from this container: " + missingElements;

                    errors.addItem(40,
                                    errorMessage,
                                    curSegNumInLoop, curSegmentID, "000", "8", "1", elementNum, componentNum, subComponentNum);
                }
        }

        private void validateRequired(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors)
        {
                //There must be at least one of these present
                boolean found = false;
                String allElements = "";
                // The loop stops at the first present id, so allElements is complete only when
                // nothing was found. That is the only case where it is used.
                for(int i = 0; i < subjects.size(); ++i)
                {
                        String curElementId = (String)subjects.get(i);
                        allElements += curElementId;

                        if(i < (subjects.size() - 1))
                            allElements += ", ";

                        if(isPresent(con, curElementId)) {
                                found = true;
                                break;
                        }
                }
                if(!found) {

                        String errorMessage ="Required rule validation failed. " +
                                        "At least one of the following elements must be present in this container: "
                                        + allElements ;

                        errors.addItem(41,
                                        errorMessage,
                                        curSegNumInLoop, curSegmentID, "000", "8", "I9", elementNum, componentNum, subComponentNum);
                }
        }

        private void validateExclusion(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors) {
                //Only one of these can be present.
                //If one is found and another one is found, do the error.
                boolean found = false;
                boolean error = false;
                String idList = "";

                // Stops at the second present id, so the message lists only the ids scanned up to
                // that point.
                for(int i = 0; i < subjects.size(); ++i) {
                    String curElementId = (String) subjects.elementAt(i);
                    idList += curElementId;
                    if(i < subjects.size() - 1)
                        idList += ", ";

                    if(isPresent(con, curElementId)) {
                        if(found) {
                            error = true;   //More than one found.
                            break;
                        } else {
                            found = true;
                        }
                    }
                }

                if(error) {
                    String errorMessage = "Exclusion rule validation failed. Only one of the of the following elements can be present in this container: " + idList;
                    errors.addItem(42,
                                    errorMessage,
                                    curSegNumInLoop, curSegmentID, "000", "8", "I12", elementNum, componentNum, subComponentNum);
                }
        }

        /**
         * If the first is present, then the other(s) must also be present.
         */
        private void validateConditional(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors)
        {
            //Examine the main element first to see whether it is present.
            String majorElement = getPrimarySubject();
            if(!isPresent(con, majorElement)) {
                //The major element isn't present, so nothing further to do.
                return;
            }

            //If we made it here, the first element is found, so we need to make sure all of the subordinate elements
            //are found. If any of the elements are not found, add them to the missingElements list below, which we use
            //for the error message.
            String missingElements = "";
            // Every subordinate, from index 1 on, must be present once the primary is present.
            for(int i = 1; i < subjects.size(); ++i) {
                String curElementId = (String) subjects.elementAt(i);
                if(!isPresent(con, curElementId)) {
                    missingElements += curElementId;
                    if(i < subjects.size() - 1)
                        missingElements = missingElements + ", ";
                }
            }
            if(missingElements.length()>0) {

                String errorMessage ="Conditional rule validation failed. " +
                                        majorElement + " is present, but the following elements are missing from this container: "
                                        + missingElements;
                errors.addItem(43,
                                errorMessage,
                                curSegNumInLoop, curSegmentID, "000", "8", "I12", elementNum, componentNum, subComponentNum);
            }
       }

        /**
         * If the first is present, then at least one of the others must also be present.
         */
        private void validateListConditional(Container con, int curSegNumInLoop, String curSegmentID, int elementNum, int componentNum, int subComponentNum, EdiWriter errors)
        {
            //Examine the main element first to see whether it is present.
            String majorElement = getPrimarySubject();
            if(!isPresent(con, majorElement)) {
                //The major element isn't present, so nothing further to do.
                return;
            }

            //If we made it here, the first element is found, so we need to make sure one of the subordinate elements
            //are found. If not one of the elements is found, add them to the missingElements list below, which we use
            //for the error message.
            String missingElements = "";
            int foundCount = 0;
            for(int i = 1; i < subjects.size(); ++i) {
                String curElementId = (String) subjects.elementAt(i);
                if(isPresent(con, curElementId)) {
                    foundCount++;
                } else {
                    missingElements += curElementId;
                    if(i < subjects.size() - 1)
                        missingElements = missingElements + ", ";
                }
            }
            // With only the primary subject defined, foundCount stays 0, so a present primary
            // always fails.
            if(foundCount < 1) {

                String errorMessage ="List Conditional rule validation failed. " +
                                        majorElement + " is present, but none of the following elements could be found in this container: "
                                        + missingElements;
                errors.addItem(44,
                                errorMessage,
                                curSegNumInLoop, curSegmentID, "000", "8", "I12", elementNum, componentNum, subComponentNum);
            }
       }

        /**
         * Presence is whatever Container.contains reports for the id.
         */
        private boolean isPresent(Container con, String elementId) {
                return con.contains(elementId);
        }

}
