/*
 * Reads the --data value into an XML-backed service and prints a result chosen by --operation. One
 * branch prints what parseXml returns. The other three call parseXml and then read the same
 * service instance's document field, so that call has to come first. Two of them rebuild the tree
 * root's first-level children by name prefix and print the root as JSON. An unknown operation
 * prints nothing and returns status 1.
 */
package org.selvedor.epg;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.selvedor.epg.harvard.entity.Tree;
import org.selvedor.epg.harvard.service.BatchHandleResponseService;
import org.selvedor.epg.harvard.service.HandleResponseService;

import picocli.CommandLine;

@CommandLine.Command(name = "full", mixinStandardHelpOptions = true)
public class ParseTreeCommand implements Callable<Integer> {
    @CommandLine.Option(names = "--operation")
    private String operation = "";

    @CommandLine.Option(names = "--data")
    private String data = "";

    @CommandLine.Option(names = "--name")
    private String name = "";

    @Override
    public Integer call() throws Exception {
        HandleResponseService responseService = new HandleResponseService();
        // Every option defaults to the empty string, so leaving out --operation reaches the
        // default branch and gives exit status 1.
        switch (operation){
            case "parse-full-xml":
                System.out.println(responseService.parseXml(data));
                break;
            case "load-time-automaton":
                responseService.parseXml(data);

                BatchHandleResponseService batchHandleResponseService = new BatchHandleResponseService();
                String result = batchHandleResponseService.drawNode(responseService.document, name);
                System.out.println(result);
                break;
            case "filter-interactive-system":
                responseService.parseXml(data);
                BatchHandleResponseService batchHandleResponseService1 = new BatchHandleResponseService();
                Tree modelRoot = batchHandleResponseService1.findTree(responseService.document);
                List<Tree> children = new ArrayList<>();
                for (Tree tree : modelRoot.getChildren()){
                    // Skips top-level children whose names start with Human, Rule or Environment,
                    // and keeps the rest in order. For example, children [RuleA, Plant, HumanOp]
                    // leave [Plant].
                    if(tree.getName().startsWith("Human") || tree.getName().startsWith("Rule") || tree.getName().startsWith("Environment")){
                        continue;
                    }
                    children.add(tree);
                }
                // The filtered list replaces the root's children before serialisation, so the
                // printed JSON holds only the kept subtrees.
                modelRoot.setChildren(children);
                System.out.println(JSON.toJSONString(modelRoot));
                break;
            case "filter-controller-models":
                responseService.parseXml(data);
                BatchHandleResponseService batchHandleResponseService2 = new BatchHandleResponseService();
                Tree modelRoot2 = batchHandleResponseService2.findTree(responseService.document);
                List<Tree> children2 = new ArrayList<>();
                for (Tree tree : modelRoot2.getChildren()){
                    // This is the opposite filter: only children whose names start with Rule
                    // survive, so [RuleA, Plant] leaves [RuleA].
                    if(! tree.getName().startsWith("Rule")){
                        continue;
                    }
                    children2.add(tree);
                }
                modelRoot2.setChildren(children2);
                System.out.println(JSON.toJSONString(modelRoot2));
                break;
            default:
                return 1;

        }
        return 0;
    }
}
