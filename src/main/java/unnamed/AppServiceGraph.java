/*
 * Wires a large provider graph in one constructor, exposes its nodes as public final fields, and
 * implements three accessors that read from it. The constructor stores the parent component, the
 * Host and the AppContext. It wraps the Host in one Holder that most later factories share. It
 * then builds providers bottom-up: small value, pair and source factories, then ProviderSets and
 * ProviderMaps that gather them, then join, processor, workflow and orchestrator nodes that
 * consume those groups, ending in pipelineProvider. Each local is passed into later constructors,
 * so data dependencies fix the build order, and the accessors only make sense once construction
 * has finished.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Component that builds its providers from the parent component, the given modules and the host.
 */
public final class AppServiceGraph extends BaseComponent {

    /**
     * Refers to the instance itself; the constructor separately wraps this in an InstanceProvider
     * so the renderer factories can receive the graph.
     */
    public final AppServiceGraph self = this;

    /**
     * The parent argument; its provider fields feed most factories in the constructor, but none of
     * the three accessors reads this field.
     */
    public final ParentComponent component;
    /**
     * Holds the Host argument, not the AppContext; getContextState reads contextState through this
     * field on each call.
     */
    public final Host appContext;
    /**
     * Holds the AppContext argument; getScopeHolder returns its scopeHolder, and every
     * ContextFactory in the constructor is built over this same context with its own index.
     */
    public final AppContext scope;
    /**
     * The single Holder around the Host. HolderFactory views over it at indexes 0, 1, 2 and 4
     * become clockProvider, factoryZero, configProvider and the local hostSource, and it is also
     * passed directly to many other factories. Replacing it changes what all of them see.
     */
    public final Holder sessionProvider;
    /**
     * HolderFactory at index 1 over sessionProvider; it is reused by the composite provider, the
     * hub, the audit and composite signals, and as the sole member of sharedSet.
     */
    public final HolderFactory factoryZero;
    /**
     * Built from parent.extrasProvider and reused by the hub, signalJoin, timerProvider,
     * workflowExtension, workflowFactory and the network handler.
     */
    public final CachedProvider policyProvider;
    /**
     * HolderFactory at index 2 over sessionProvider; it feeds the composite provider,
     * condProvider, sessionStateProvider, optionProvider and configSignal.
     */
    public final CachedProvider configProvider;
    public final HolderFactory clockProvider;
    public final CachedProvider condProvider;
    public final CachedProvider storageProvider;
    public final CachedProvider cookieProvider;
    public final CachedProvider sessionStateProvider;
    /**
     * Assigned partway through the constructor from a one-entry set holding factoryZero, then read
     * immediately by sharedSetSignal, so it must be assigned before that line.
     */
    public final ProviderSet sharedSet;
    /**
     * A ProviderFactory over the context and the seven-entry watcherSet, which includes
     * processorEntry; workflowFactory consumes it.
     */
    public final CachedProvider watcherProvider;
    public final CachedProvider messageProvider;
    /**
     * Consumed by both workflowExtension and workflowFactory, so it is built before either of
     * them.
     */
    public final CachedProvider rendererProvider;
    public final CachedProvider timerProvider;
    public final CachedProvider pipelineProvider;
    /**
     * This field and the ones after it are assigned after pipelineProvider, so none of them is an
     * input to it. Most are thin views over cachePairProvider, binderProvider, modelProvider,
     * linkedFlagsProvider, optionProvider or the context, each at its own index.
     */
    public final IndexedFactory reactorProvider;
    public final SimpleFactory marker;
    public final WrapperFactory limitHolder;
    public final IndexedFactory flagHolder;
    public final ContextFactory sizeHolder;
    public final IndexedFactory gateHolder;
    public final HostFactory durationHolder;
    public final ContextFactory idHolder;
    public final WrapperFactory cacheProvider;
    public final CachedProvider bufferHolder;
    public final IndexedFactory queueHolder;
    public final ContextFactory counterHolder;
    public final SimpleFactory stateHolder;
    public final WrapperFactory logProvider;
    public final CachedProvider configHolder;
    public final IndexedFactory keyHolder;
    public final ContextFactory lockHolder;
    public final SimpleFactory flushHolder;
    public final SimpleFactory pathHolder;
    public final ContextFactory resultHolder;
    public final CachedProvider trackerProvider;
    public final CachedProvider sinkProvider;
    public final CachedProvider hookProvider;
    public final CachedProvider writerProvider;
    public final IndexedFactory requestHolder;
    public final ContextFactory timeoutHolder;
    public final SimpleFactory bindingHolder;
    public final CachedProvider executorHolder;
    public final CachedProvider loggerProvider;
    public final CachedProvider aliasHolder;
    public final ContextFactory levelHolder;
    public final DefaultFactory batchHolder;
    public final ContextFactory contextProvider;
    public final CachedProvider imageHolder;
    public final SimpleFactory pendingHolder;
    public final SimpleFactory pausedHolder;

    /**
     * parent is dereferenced at once, so a null parent fails with NullPointerException before any
     * field other than component, appContext and scope is set. stateModule and webModule go
     * through InstanceProvider.ofNullable, while sessionModule and requestModule are passed
     * straight into factories.
     */
    public AppServiceGraph(ParentComponent parent, SessionModule sessionModule, AppContext context, Host host, RequestModule requestModule, StateModule stateModule, WebModule webModule) {
        this.component = parent;
        this.appContext = host;
        this.scope = context;
        // Created first because factoryZero, configProvider, clockProvider and many later
        // factories take it as input.
        this.sessionProvider = new Holder(host);
        this.factoryZero = new HolderFactory(this.sessionProvider, 1);
        this.policyProvider = CachedProvider.of(new SourceFactory(parent.extrasProvider, 13));
        this.configProvider = CachedProvider.of(new HolderFactory(this.sessionProvider, 2));
        // Combines eight inputs: parent's session, loader, build, key and device providers plus
        // the local sessionProvider, configProvider and factoryZero. The result is reused by
        // modelProvider, hubFactory, joinedProvider, interceptorSignal, firstPartyRenderer and
        // workflowFactory.
        CachedProvider compositeProvider = CachedProvider.of(new CompositeFactory(parent.sessionInfo, parent.loaderProvider, parent.buildInfo, this.sessionProvider, this.configProvider, this.factoryZero, parent.keyProvider, parent.deviceProvider));
        CachedProvider flagStateProvider = CachedProvider.of(new TripleFactory(parent.flagsProvider, parent.buildInfo, this.sessionProvider));
        // parent.flagsProvider is cast to ProviderSource, so construction fails with
        // ClassCastException if it is not one. linkedFlagsProvider is later viewed through
        // WrapperFactory at indexes 14 to 19 and forwarded at index 13.
        CachedProvider linkedFlagsProvider = CachedProvider.of(new LinkFactory((ProviderSource) parent.flagsProvider, flagStateProvider, 1));
        WrapperFactory flagsEntry = new WrapperFactory(linkedFlagsProvider, 18);
        // Reused by processorFactory, so the assembly and the processor see the same value factory
        // rather than two separate ones.
        ValueFactory sessionValueFactory = new ValueFactory(parent.sessionInfo, 19);
        this.clockProvider = new HolderFactory(this.sessionProvider, 0);
        CachedProvider defaultsProvider = CachedProvider.of(ExecutorDefaults.executorFactory);
        // Takes sessionValueFactory, versionInfo, clockProvider and defaultsProvider; it is the
        // base for binderProvider, stageFactory and orchestratorProvider.
        CachedProvider assemblyProvider = CachedProvider.of(new AssemblyFactory(parent.sessionInfo, sessionValueFactory, parent.versionInfo, this.clockProvider, defaultsProvider));
        // stateModule may be null, which is why it is wrapped with ofNullable; the same instance
        // is reused later for stateSignal.
        InstanceProvider stateInstance = InstanceProvider.ofNullable(stateModule);
        // binderProvider underlies six IndexedFactory views at distinct indexes 9 through 14,
        // spread over the first set, the watcher set, the workflow set and several fields.
        CachedProvider binderProvider = CachedProvider.of(new BinderFactory(assemblyProvider, stateInstance, 1));
        CachedProvider binderEntry = CachedProvider.of(new IndexedFactory(binderProvider, 14));
        CachedProvider setupProvider = CachedProvider.of(new SetupFactory(parent.sessionInfo, this.sessionProvider, parent.versionInfo, parent.settingsStore, parent.schedulerProvider, parent.extrasProvider, parent.inspectorProvider));
        CachedProvider setupEntry = CachedProvider.of(new ForwardingFactory(setupProvider, 10));
        CachedProvider exposureEntry = CachedProvider.of(new ValueFactory(parent.exposureProvider, 15));
        CachedProvider modelProvider = CachedProvider.of(new ModelFactory(compositeProvider, parent.loaderProvider, parent.sessionInfo, 1));
        CachedProvider modelEntry = CachedProvider.of(new IndexedFactory(modelProvider, 15));
        // Reused by IndexedFactory views at distinct indexes between 22 and 29, by a
        // DerivedFactory at index 0, and by requestHolder, so all of them share this one pair
        // provider.
        CachedProvider cachePairProvider = CachedProvider.of(new PairFactory(parent.cachedDataProvider, parent.contextInstance, 4));
        IndexedFactory cacheEntry = new IndexedFactory(cachePairProvider, 26);
        ContextFactory contextEntry = new ContextFactory(context, 11);
        // Assigned here because dispatchEntry needs it for the first set; a second DerivedFactory
        // view at index 3 goes into the watcher set.
        this.condProvider = CachedProvider.of(new DispatchFactory(parent.inspectorProvider, this.sessionProvider, this.configProvider));
        DerivedFactory dispatchEntry = new DerivedFactory(this.condProvider, 2);
        PairFactory sizePair = new PairFactory(parent.sessionInfo, parent.sizeProvider, 6);
        CachedProvider sizeEntry = CachedProvider.of(new KeyedFactory(18, sizePair));
        this.storageProvider = CachedProvider.of(new PairFactory(parent.sessionInfo, parent.metricsProvider, 5));
        CachedProvider storageEntry = CachedProvider.of(new DerivedFactory(this.storageProvider, 5));
        // The builder arguments match the calls that follow: eight add calls and two addAll calls
        // (cacheEntry and contextEntry). Every later builder keeps the same match, so adding or
        // removing an entry goes with changing these numbers.
        SetBuilder firstSetBuilder = ProviderSet.builder(8, 2);
        firstSetBuilder.add(flagsEntry);
        firstSetBuilder.add(binderEntry);
        firstSetBuilder.add(setupEntry);
        firstSetBuilder.add(exposureEntry);
        firstSetBuilder.add(modelEntry);
        firstSetBuilder.addAll(cacheEntry);
        firstSetBuilder.addAll(contextEntry);
        firstSetBuilder.add(dispatchEntry);
        firstSetBuilder.add(sizeEntry);
        firstSetBuilder.add(storageEntry);
        ProviderSet firstSignalSet = firstSetBuilder.build();
        // Shared by hubFactory and networkConsumer, so both consume the same first signal set.
        SetConsumerFactory firstSignalConsumer = new SetConsumerFactory(firstSignalSet, 11);
        // Left as a plain factory and passed unwrapped to the pipeline orchestrator; it is the
        // only consumer of policyProvider and firstSignalConsumer in this group.
        HubFactory hubFactory = new HubFactory(parent.contextInstance, parent.sessionInfo, parent.versionInfo, this.sessionProvider, this.factoryZero, this.policyProvider, compositeProvider, parent.workerProvider, parent.observerProvider, firstSignalConsumer);
        CachedProvider signalsStageProvider = CachedProvider.of(SignalDefaults.signalsFactory);
        CachedProvider rendererStageProvider = CachedProvider.of(RendererDefaults.rendererFactory);
        int mapCapacity = ProviderMap.defaultCapacity;
        // The size hint 2 matches the two stages put below. LinkedHashMap keeps insertion order,
        // so SIGNALS iterates before RENDERER.
        LinkedHashMap stageEntries = SharedStatics.newLinkedHashMap(2);
        stageEntries.put(PipelineStage.SIGNALS, signalsStageProvider);
        stageEntries.put(PipelineStage.RENDERER, rendererStageProvider);
        ProviderMap stageMap = new ProviderMap(stageEntries);
        // Pairs assemblyProvider with the two-stage map, and KeyedFactory 17 below wraps it; the
        // result joins the second set through addAll.
        ProviderFactory stageFactory = new ProviderFactory(assemblyProvider, stageMap, 19);
        CachedProvider stageProvider = CachedProvider.of(new KeyedFactory(17, stageFactory));
        SetBuilder defaultSetBuilder = ProviderSet.builder(2, 0);
        defaultSetBuilder.add(PrimaryEntries.entryFactory);
        defaultSetBuilder.add(SecondaryEntries.entryFactory);
        ProviderSet defaultEntrySet = defaultSetBuilder.build();
        // Joins compositeProvider with a set of two static entry factories and
        // parent.flagsProvider; only the indexed view at 19 enters the second set.
        CachedProvider joinedProvider = CachedProvider.of(new JoinFactory(compositeProvider, defaultEntrySet, parent.flagsProvider));
        CachedProvider joinedEntry = CachedProvider.of(new IndexedFactory(joinedProvider, 19));
        DerivedFactory cacheDerivedEntry = new DerivedFactory(cachePairProvider, 0);
        CachedProvider sharedProvider = CachedProvider.of(SharedStatics.sharedFactory);
        ValueFactory sessionSignalFactory = new ValueFactory(parent.sessionInfo, 23);
        // The signal is built as a chain. sessionSignalFactory at 23 is wrapped with the event
        // provider at 24, then with the settings store at 26, then paired with sharedProvider at
        // 27 and keyed at 19. eventSignalFactory is reused later by processorAssembly.
        ProviderFactory eventSignalFactory = new ProviderFactory(sessionSignalFactory, parent.eventProvider, 24);
        ProviderFactory settingsSignalFactory = new ProviderFactory(eventSignalFactory, parent.settingsStore, 26);
        ProviderFactory sharedSignalFactory = new ProviderFactory(sharedProvider, settingsSignalFactory, 27);
        CachedProvider sharedSignalProvider = CachedProvider.of(new KeyedFactory(19, sharedSignalFactory));
        // Two add calls (joinedEntry, sharedSignalProvider) and two addAll calls (stageProvider,
        // cacheDerivedEntry), matching builder(2, 2).
        SetBuilder secondSetBuilder = ProviderSet.builder(2, 2);
        secondSetBuilder.addAll(stageProvider);
        secondSetBuilder.add(joinedEntry);
        secondSetBuilder.addAll(cacheDerivedEntry);
        secondSetBuilder.add(sharedSignalProvider);
        ProviderSet secondSignalSet = secondSetBuilder.build();
        SetConsumerFactory secondSignalConsumer = new SetConsumerFactory(secondSignalSet, 24);
        // Attaches the second set consumer to parent.workerProvider. The result is reused by
        // cookieJoinProvider, processorFactory, the three renderer OptionFactory nodes,
        // workflowFactory and pipelineProvider.
        CachedProvider workerSignalProvider = CachedProvider.of(new AttachedFactory(parent.workerProvider, secondSignalConsumer));
        ValueFactory npaHandler = new ValueFactory(parent.measurementSettings, 9);
        ValueFactory inspectorDataHandler = new ValueFactory(parent.inspectorProvider, 4);
        ValueFactory deviceTierHandler = new ValueFactory(parent.deviceProvider, 7);
        // The size hint 3 matches the three named handlers. The LinkedHashMap keeps them in
        // insertion order before they are wrapped in a ProviderMap.
        LinkedHashMap earlyHandlers = SharedStatics.newLinkedHashMap(3);
        earlyHandlers.put("setAppMeasurementNPA", npaHandler);
        earlyHandlers.put("setInspectorServerData", inspectorDataHandler);
        earlyHandlers.put("SetDeviceTier", deviceTierHandler);
        ProviderMap earlyHandlerMap = new ProviderMap(earlyHandlers);
        // Built from the Host and parent.sessionInfo. It is reused by the cookie handler,
        // cookieJoinProvider, compositeSignal, both renderer tasks, rtbBinder,
        // orchestratorProvider, firstPartyRenderer and cookieDerived.
        this.cookieProvider = CachedProvider.of(new ProviderFactory(host, parent.sessionInfo, 9));
        WrapperFactory cookieHandler = new WrapperFactory(this.cookieProvider, 4);
        ValueFactory renderInBrowserHandler = new ValueFactory(parent.browserProvider, 8);
        CachedProvider contentUrlOptOutHandler = CachedProvider.of(new ValueFactory(parent.settingsStore, 1));
        ValueFactory contentVerticalOptOutHandler = new ValueFactory(parent.settingsStore, 2);
        ValueFactory measurementConsentHandler = new ValueFactory(parent.sessionInfo, 5);
        ValueFactory inspectorGestureHandler = new ValueFactory(parent.inspectorProvider, 3);
        ValueFactory testModeHandler = new ValueFactory(parent.inspectorProvider, 11);
        ProviderSource privacyConsentHandler = LazyWrapper.wrap(ConsentDefaults.consentFactory);
        // topicsApiFactory is also passed to settingsSignal, so the topics handler and that signal
        // share one factory.
        ValueFactory topicsApiFactory = new ValueFactory(parent.sessionInfo, 25);
        KeyedFactory topicsHandler = new KeyedFactory(0, topicsApiFactory);
        ValueFactory inflightLimitHandler = new ValueFactory(parent.settingsStore, 10);
        ValueFactory queueCapacityHandler = new ValueFactory(parent.settingsStore, 6);
        // The capacity 11 matches the eleven put calls below. Changing the handler list goes with
        // changing it.
        MapBuilder handlerBuilder = new MapBuilder(11);
        handlerBuilder.put("setCookie", cookieHandler);
        handlerBuilder.put("setRenderInBrowser", renderInBrowserHandler);
        handlerBuilder.put("contentUrlOptedOutSetting", contentUrlOptOutHandler);
        handlerBuilder.put("contentVerticalOptedOutSetting", contentVerticalOptOutHandler);
        handlerBuilder.put("setAppMeasurementConsentConfig", measurementConsentHandler);
        handlerBuilder.put("setInspectorGesture", inspectorGestureHandler);
        handlerBuilder.put("setTestMode", testModeHandler);
        handlerBuilder.put("setPrivacyPreservingApiConsent", privacyConsentHandler);
        handlerBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsHandler);
        handlerBuilder.put("setZenithTotalInflightAdLimit", inflightLimitHandler);
        handlerBuilder.put("setZenithDefaultQueueCapacity", queueCapacityHandler);
        ProviderMap lateHandlerMap = handlerBuilder.build();
        // Combines the three-entry early map with the eleven-entry late map. The result reaches
        // the pipeline orchestrator as a single handler input.
        ProviderFactory handlerMapFactory = new ProviderFactory(earlyHandlerMap, lateHandlerMap, 1);
        ParamFactory metricsParams = new ParamFactory(parent.globalProvider, parent.quotaProvider, parent.metricsProvider, 0);
        // Built from the Host and configProvider. It feeds requestAssembly, recursiveRenderer,
        // workflowFactory and pipelineProvider.
        this.sessionStateProvider = CachedProvider.of(new ProviderFactory(host, this.configProvider, 8));
        AssemblyFactory requestAssembly = new AssemblyFactory(requestModule, parent.flagsProvider, metricsParams, this.sessionStateProvider, parent.observerProvider);
        // Reused by rendererProvider, recursiveRenderer, workflowExtension and workflowFactory.
        CachedProvider requestAssemblyProvider = CachedProvider.of(requestAssembly);
        // Feeds buildEntry for the watcher set and is also passed to interceptorSignal.
        CachedProvider buildPairProvider = CachedProvider.of(new PairFactory(parent.sessionInfo, parent.buildInfo, 11));
        // Built here, well before watcherSet is assembled, together with the other watcher entries
        // that follow.
        DerivedFactory buildEntry = new DerivedFactory(buildPairProvider, 12);
        CachedProvider binderDerivedEntry = CachedProvider.of(new IndexedFactory(binderProvider, 10));
        CachedProvider modelDerivedEntry = CachedProvider.of(new IndexedFactory(modelProvider, 16));
        IndexedFactory cacheIndexedEntry = new IndexedFactory(cachePairProvider, 23);
        ContextFactory contextDerivedEntry = new ContextFactory(context, 2);
        DerivedFactory dispatchDerivedEntry = new DerivedFactory(this.condProvider, 3);
        CachedProvider cookieJoinProvider = CachedProvider.of(new JoinedFactory(workerSignalProvider, this.cookieProvider, 11));
        // Most signals from here on pair a source with parent.workerProvider through
        // AttachedFactory. BundleFactory signals take a source, its provider,
        // parent.signalConfigProvider and the worker provider. All of them end up in the 39-entry
        // signal set.
        QueryFactory dataQuery = new QueryFactory(parent.dataProvider, this.sessionProvider, parent.sessionInfo, parent.formatProvider);
        ProviderFactory dataSignal = new ProviderFactory(dataQuery, parent.workerProvider, 29);
        SourceFactory sessionSource = new SourceFactory(parent.sessionInfo, 6);
        AttachedFactory sessionSignal = new AttachedFactory(sessionSource, parent.workerProvider, 9);
        ParamFactory requestParams = new ParamFactory(parent.requestProvider, parent.schedulerProvider, parent.environmentProvider, 1);
        AttachedFactory requestSignal = new AttachedFactory(requestParams, parent.workerProvider, 0);
        SourceFactory sessionStateSource = new SourceFactory(parent.sessionInfo, 2);
        AttachedFactory sessionStateSignal = new AttachedFactory(sessionStateSource, parent.workerProvider, 4);
        ParamFactory displaySignal = new ParamFactory(parent.displaySource, parent.displayProvider, parent.signalConfigProvider, 5);
        BundleFactory memorySignal = new BundleFactory(parent.memorySource, parent.memoryProvider, parent.signalConfigProvider, parent.workerProvider, 2);
        BundleFactory connectionSignal = new BundleFactory(parent.connectionSource, parent.connectionProvider, parent.signalConfigProvider, parent.workerProvider, 4);
        PairFactory dataWorkerSignal = new PairFactory(parent.dataProvider, parent.workerProvider, 8);
        BundleFactory storageSignal = new BundleFactory(parent.storageSource, parent.storageStatsProvider, parent.signalConfigProvider, parent.workerProvider, 5);
        PairFactory optionsSignal = new PairFactory(parent.optionsProvider, parent.workerProvider, 7);
        ParamFactory packageSignal = new ParamFactory(parent.packageProvider, parent.signalConfigProvider, parent.workerProvider, 4);
        SourceFactory preferenceSource = new SourceFactory(parent.preferenceProvider, 7);
        AttachedFactory preferenceSignal = new AttachedFactory(preferenceSource, parent.workerProvider, 10);
        PairFactory sizeSessionPair = new PairFactory(parent.sizeProvider, parent.sessionInfo, 9);
        AttachedFactory sizeSignal = new AttachedFactory(sizeSessionPair, parent.workerProvider, 12);
        SourceFactory workerSignal = new SourceFactory(parent.workerProvider, 1);
        SourceFactory browserSource = new SourceFactory(parent.browserProvider, 5);
        AttachedFactory browserSignal = new AttachedFactory(browserSource, parent.workerProvider, 8);
        BundleFactory powerSignal = new BundleFactory(parent.powerSource, parent.powerProvider, parent.signalConfigProvider, parent.workerProvider, 0);
        SourceFactory sessionFlagSource = new SourceFactory(parent.sessionInfo, 8);
        AttachedFactory sessionFlagSignal = new AttachedFactory(sessionFlagSource, parent.workerProvider, 13);
        // webModule may be null and is wrapped with ofNullable before ValueSourceFactory reads it.
        InstanceProvider webInstance = InstanceProvider.ofNullable(webModule);
        ValueSourceFactory webSource = new ValueSourceFactory(webInstance, 2);
        AttachedFactory webSignal = new AttachedFactory(webSource, parent.workerProvider, 2);
        TripleFactory auditTriple = new TripleFactory(parent.auditProvider, this.sessionProvider, this.factoryZero, 2);
        AttachedFactory auditSignal = new AttachedFactory(auditTriple, parent.workerProvider, 3);
        SourceFactory workerSignalSet = new SourceFactory(parent.workerProvider, 0);
        SourceFactory inspectorSource = new SourceFactory(parent.inspectorProvider, 4);
        AttachedFactory inspectorSignal = new AttachedFactory(inspectorSource, parent.workerProvider, 7);
        HolderFactory hostSource = new HolderFactory(this.sessionProvider, 4);
        AttachedFactory hostSignal = new AttachedFactory(hostSource, parent.workerProvider, 6);
        BindingFactory validatorBinding = new BindingFactory(this.sessionProvider, parent.validatorProvider, 1);
        ProviderFactory validatorSignal = new ProviderFactory(validatorBinding, parent.workerProvider, 28);
        ParamFactory audioSignal = new ParamFactory(parent.audioSource, parent.audioProvider, parent.signalConfigProvider, 3);
        TripleFactory versionTriple = new TripleFactory(parent.sessionInfo, this.sessionProvider, parent.versionInfo, 4);
        AttachedFactory versionSignal = new AttachedFactory(versionTriple, parent.workerProvider, 11);
        BundleFactory sensorSignal = new BundleFactory(parent.sensorSource, parent.sensorProvider, parent.signalConfigProvider, parent.workerProvider, 1);
        SourceFactory sessionSetSource = new SourceFactory(parent.sessionInfo, 3);
        AttachedFactory sessionSignalSet = new AttachedFactory(sessionSetSource, parent.sessionInfo, 5);
        BundleFactory orientationSignal = new BundleFactory(parent.orientationSource, parent.orientationProvider, parent.signalConfigProvider, parent.workerProvider, 3);
        ValueFactory sessionValue = new ValueFactory(parent.sessionInfo, 29);
        AttachedFactory sessionValueSignal = new AttachedFactory(sessionValue, parent.workerProvider, 1);
        // Forwards linkedFlagsProvider at index 13. It is passed to interceptorSignal and
        // rendererProvider, and interceptorSignal also receives linkedFlagsProvider directly.
        ForwardingFactory linkedFlagsForward = new ForwardingFactory(linkedFlagsProvider, 13);
        InterceptorFactory interceptorSignal = new InterceptorFactory(parent.sessionInfo, linkedFlagsForward, parent.uiProvider, linkedFlagsProvider, buildPairProvider, this.sessionProvider, compositeProvider, parent.bundleProvider, parent.callbackProvider);
        TripleFactory callbackSignal = new TripleFactory(parent.flagsProvider, this.sessionProvider, parent.callbackProvider, 1);
        SetBuilder sharedSetBuilder = ProviderSet.builder(1, 0);
        sharedSetBuilder.add(this.factoryZero);
        this.sharedSet = sharedSetBuilder.build();
        ValueFactory sharedSetSignal = new ValueFactory(this.sharedSet, 28);
        HostSelectorFactory hostSelector = new HostSelectorFactory(host, 0);
        KeyedFactory hostSelectorSignal = new KeyedFactory(20, hostSelector);
        // Reuses the stateInstance built from stateModule earlier, so the binder and this signal
        // see the same instance.
        ValueSourceFactory stateSignal = new ValueSourceFactory(stateInstance, 3);
        BindingFactory buildBinding = new BindingFactory(this.sessionProvider, parent.buildInfo, 2);
        CachedProvider keyQueryProvider = CachedProvider.of(new QueryFactory(parent.keyProvider, parent.sessionInfo, this.sessionProvider, parent.callbackProvider));
        // parent.workerProvider is cast to ProviderSource here, as elsewhere in this constructor;
        // a mismatch fails at construction.
        LinkFactory keyQuerySignal = new LinkFactory(keyQueryProvider, (ProviderSource) parent.workerProvider, 12);
        CachedProvider requestValueProvider = CachedProvider.of(new ValueFactory(parent.requestProvider, 26));
        CompositeFactory compositeSignal = new CompositeFactory(parent.workerProvider, this.factoryZero, parent.trackingProvider, this.cookieProvider, this.sessionProvider, requestValueProvider, parent.requestProvider, parent.viewProvider);
        DerivedFactory configSignal = new DerivedFactory(this.configProvider, 10);
        ParamFactory formatSignal = new ParamFactory(parent.sessionInfo, parent.formatProvider, parent.workerProvider, 2);
        ExtendedFactory settingsSignal = new ExtendedFactory(parent.settingsStore, parent.sessionInfo, parent.workerProvider, topicsApiFactory, this.sessionProvider, parent.versionInfo);
        // Forty-one calls follow: two addAll calls (workerSignalSet, sessionSignalSet) and
        // thirty-nine add calls, matching builder(39, 2).
        SetBuilder signalSetBuilder = ProviderSet.builder(39, 2);
        signalSetBuilder.add(dataSignal);
        signalSetBuilder.add(sessionSignal);
        signalSetBuilder.add(requestSignal);
        signalSetBuilder.add(sessionStateSignal);
        signalSetBuilder.add(displaySignal);
        signalSetBuilder.add(memorySignal);
        signalSetBuilder.add(connectionSignal);
        signalSetBuilder.add(dataWorkerSignal);
        signalSetBuilder.add(storageSignal);
        signalSetBuilder.add(optionsSignal);
        signalSetBuilder.add(packageSignal);
        signalSetBuilder.add(preferenceSignal);
        signalSetBuilder.add(sizeSignal);
        signalSetBuilder.add(workerSignal);
        signalSetBuilder.add(browserSignal);
        signalSetBuilder.add(powerSignal);
        signalSetBuilder.add(sessionFlagSignal);
        signalSetBuilder.add(webSignal);
        signalSetBuilder.add(auditSignal);
        signalSetBuilder.addAll(workerSignalSet);
        signalSetBuilder.add(inspectorSignal);
        signalSetBuilder.add(hostSignal);
        signalSetBuilder.add(validatorSignal);
        signalSetBuilder.add(audioSignal);
        signalSetBuilder.add(versionSignal);
        signalSetBuilder.add(sensorSignal);
        signalSetBuilder.addAll(sessionSignalSet);
        signalSetBuilder.add(orientationSignal);
        signalSetBuilder.add(sessionValueSignal);
        signalSetBuilder.add(interceptorSignal);
        signalSetBuilder.add(callbackSignal);
        signalSetBuilder.add(sharedSetSignal);
        signalSetBuilder.add(hostSelectorSignal);
        signalSetBuilder.add(stateSignal);
        signalSetBuilder.add(buildBinding);
        signalSetBuilder.add(keyQuerySignal);
        // Taken from the parent as is, without a local wrapper.
        signalSetBuilder.add(parent.deviceSignalProvider);
        signalSetBuilder.add(compositeSignal);
        signalSetBuilder.add(configSignal);
        signalSetBuilder.add(formatSignal);
        signalSetBuilder.add(settingsSignal);
        ProviderSet signalSet = signalSetBuilder.build();
        // Joins parent.sessionInfo, the full signal set and policyProvider; processorFactory is
        // its only consumer.
        JoinFactory signalJoin = new JoinFactory(parent.sessionInfo, signalSet, this.policyProvider);
        // optionProvider also backs sinkProvider through a WrapperFactory at index 20, while the
        // option set uses index 21.
        CachedProvider optionProvider = CachedProvider.of(new OptionFactory(parent.flagsProvider, parent.bundleProvider, this.sessionProvider, this.configProvider, 4));
        CachedProvider optionEntry = CachedProvider.of(new WrapperFactory(optionProvider, 21));
        SetBuilder optionSetBuilder = ProviderSet.builder(0, 1);
        optionSetBuilder.addAll(optionEntry);
        ProviderSet optionSet = optionSetBuilder.build();
        CachedProvider optionConsumer = CachedProvider.of(new SetConsumerFactory(optionSet, 16));
        // processorFactory is used twice: inside processorAssembly and directly as an input to
        // pipelineProvider.
        ProcessorFactory processorFactory = new ProcessorFactory(workerSignalProvider, parent.versionInfo, parent.inputProvider, sessionValueFactory, parent.queueProvider, cookieJoinProvider, parent.settingsStore, defaultsProvider, signalJoin, this.sessionProvider, optionConsumer);
        AssemblyFactory processorAssembly = new AssemblyFactory(parent.sessionInfo, processorFactory, sharedProvider, eventSignalFactory, parent.settingsStore);
        // processorProvider is viewed through DerivedFactory at index 8 for the watcher set and
        // index 9 for loggerProvider.
        CachedProvider processorProvider = CachedProvider.of(new ProviderFactory(processorAssembly, parent.settingsStore, 25));
        CachedProvider processorEntry = CachedProvider.of(new DerivedFactory(processorProvider, 8));
        // Five add calls and two addAll calls (cacheIndexedEntry, contextDerivedEntry), matching
        // builder(5, 2).
        SetBuilder watcherSetBuilder = ProviderSet.builder(5, 2);
        watcherSetBuilder.add(buildEntry);
        watcherSetBuilder.add(binderDerivedEntry);
        watcherSetBuilder.add(modelDerivedEntry);
        watcherSetBuilder.addAll(cacheIndexedEntry);
        watcherSetBuilder.addAll(contextDerivedEntry);
        watcherSetBuilder.add(dispatchDerivedEntry);
        watcherSetBuilder.add(processorEntry);
        ProviderSet watcherSet = watcherSetBuilder.build();
        this.watcherProvider = CachedProvider.of(new ProviderFactory(context, watcherSet, 10));
        // HostSelectorFactory at index 1 is shared by rendererProvider and recursiveRenderer. The
        // other selectors over the Host use indexes 0 and 2.
        HostSelectorFactory rendererSelector = new HostSelectorFactory(host, 1);
        this.messageProvider = CachedProvider.of(RenderDefaults.pendingFactory);
        this.rendererProvider = CachedProvider.of(new InterceptorFactory(requestAssemblyProvider, parent.versionInfo, linkedFlagsForward, parent.uiProvider, parent.sessionInfo, rendererSelector, this.messageProvider, parent.flagsProvider, parent.keyProvider));
        // Hands this graph to the renderer tasks, rtbBinder and firstPartyRenderer. Fields
        // assigned after this point are still null until the constructor reaches them, so those
        // factories must not read them during construction.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        TaskFactory rendererTask = new TaskFactory(this.cookieProvider, parent.appProvider, selfInstance, 5);
        OptionFactory thirdPartyOption = new OptionFactory(workerSignalProvider, parent.rendererPoolProvider, parent.storeProvider, rendererTask, 13);
        TaskFactory queuedTask = new TaskFactory(this.cookieProvider, parent.appProvider, selfInstance, 4);
        OptionFactory queuedOption = new OptionFactory(workerSignalProvider, parent.rendererPoolProvider, parent.rendererQueueProvider, queuedTask, 13);
        // The two option variants differ only in parent.storeProvider versus
        // parent.rendererQueueProvider and in task index 5 versus 4. AlternativeFactory combines
        // both with sessionProvider.
        AlternativeFactory thirdPartyRenderer = new AlternativeFactory(thirdPartyOption, queuedOption, this.sessionProvider, 9);
        BinderFactory rtbBinder = new BinderFactory(this.cookieProvider, selfInstance, 6);
        LinkFactory rtbLink = new LinkFactory(requestValueProvider, (ProviderSource) parent.requestProvider, 11);
        OptionFactory rtbRenderer = new OptionFactory(workerSignalProvider, parent.rendererPoolProvider, rtbBinder, rtbLink, 9);
        this.timerProvider = CachedProvider.of(new ModelFactory(parent.sessionInfo, parent.workerProvider, this.policyProvider));
        ValueFactory uploaderValue = new ValueFactory(parent.eventUploader, 17);
        // Takes eleven inputs, including cookieProvider, timerProvider and assemblyProvider;
        // firstPartyRenderer is its only consumer.
        CachedProvider orchestratorProvider = CachedProvider.of(new OrchestratorFactory(this.cookieProvider, parent.keyProvider, this.timerProvider, parent.versionInfo, parent.layoutSource, assemblyProvider, uploaderValue, parent.placementProvider, parent.queryProvider, parent.metricsProvider, parent.notifierProvider));
        InstanceConfigFactory firstPartyRenderer = new InstanceConfigFactory(this.cookieProvider, parent.versionInfo, this.sessionProvider, parent.appProvider, selfInstance, orchestratorProvider, parent.placementProvider, compositeProvider, parent.metricsProvider, 2);
        HostSelectorFactory recursiveSelector = new HostSelectorFactory(host, 2);
        ContextFactory recursiveContext = new ContextFactory(context, 14);
        ExtendedFactory recursiveRenderer = new ExtendedFactory(parent.contextInstance, recursiveSelector, recursiveContext, rendererSelector, requestAssemblyProvider, this.sessionStateProvider, 9);
        // The capacity 4 matches the four renderer names. ThirdPartyRenderer goes in through put,
        // while the other three go in through putProvider.
        MapBuilder rendererBuilder = ProviderMap.builder(4);
        rendererBuilder.put("ThirdPartyRenderer", thirdPartyRenderer);
        rendererBuilder.putProvider("RtbRendererRewarded", rtbRenderer);
        rendererBuilder.putProvider("FirstPartyRenderer", firstPartyRenderer);
        rendererBuilder.putProvider("RecursiveRenderer", recursiveRenderer);
        ProviderMap rendererMap = rendererBuilder.build();
        // Shared by workflowExtension and workflowFactory, so both see the same keyed renderer
        // map.
        CachedProvider rendererMapProvider = CachedProvider.of(new KeyedFactory(7, rendererMap));
        ExtendedFactory workflowExtension = new ExtendedFactory((ProviderSource) parent.sessionInfo, this.policyProvider, (ProviderSource) parent.workerProvider, rendererMapProvider, requestAssemblyProvider, this.rendererProvider);
        WorkflowFactory workflowFactory = new WorkflowFactory(parent.sessionInfo, workerSignalProvider, requestAssemblyProvider, this.watcherProvider, this.rendererProvider, parent.observerProvider, rendererMapProvider, parent.workerProvider, this.sessionStateProvider, this.policyProvider, workflowExtension, compositeProvider);
        WrapperFactory linkedFlagsEntry = new WrapperFactory(linkedFlagsProvider, 19);
        CachedProvider binderWorkflowEntry = CachedProvider.of(new IndexedFactory(binderProvider, 12));
        SetBuilder workflowSetBuilder = ProviderSet.builder(2, 0);
        workflowSetBuilder.add(linkedFlagsEntry);
        workflowSetBuilder.add(binderWorkflowEntry);
        ProviderSet workflowSet = workflowSetBuilder.build();
        CachedProvider workflowConsumer = CachedProvider.of(new SetConsumerFactory(workflowSet, 15));
        // An InstanceProvider built from null fills one input slot of the pipeline orchestrator.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        ValueFactory networkSessionValue = new ValueFactory(parent.sessionInfo, 21);
        ValueFactory networkStateValue = new ValueFactory(parent.networkState, 22);
        // networkExtension is shared: networkFactory pairs it with a session value at index 23,
        // and cookieNetworkFactory pairs it with a cookie-derived value at index 21.
        ExtendedFactory networkExtension = new ExtendedFactory(parent.sessionInfo, parent.networkConfig, networkStateValue, parent.adapterProvider, parent.extrasProvider, parent.webProvider);
        ProviderFactory networkFactory = new ProviderFactory(networkSessionValue, networkExtension, 23);
        DerivedFactory cookieDerived = new DerivedFactory(this.cookieProvider, 7);
        ProviderFactory cookieNetworkFactory = new ProviderFactory(cookieDerived, networkExtension, 21);
        ExtendedFactory networkHandler = new ExtendedFactory(parent.sessionInfo, this.sessionProvider, cookieNetworkFactory, parent.workerProvider, sharedProvider, this.policyProvider);
        LinkedHashMap networkEntries = SharedStatics.newLinkedHashMap(1);
        networkEntries.put("Network", networkHandler);
        // The only entry, Network, holds the handler built over cookieNetworkFactory.
        // networkConsumer then combines this map with the first signal consumer.
        LazyProviderMap networkMap = new LazyProviderMap(networkEntries);
        ProviderFactory networkConsumer = new ProviderFactory(networkMap, firstSignalConsumer, 22);
        // The root of the main chain. It combines the hub, the handler maps, the workflow, the
        // network factories, processorFactory and sessionStateProvider. getPipelineResult reads
        // it, so it must be assigned before any caller uses that method.
        this.pipelineProvider = CachedProvider.of(new OrchestratorFactory(hubFactory, this.sessionProvider, workerSignalProvider, handlerMapFactory, workflowFactory, workflowConsumer, emptyInstance, networkFactory, processorFactory, networkConsumer, this.sessionStateProvider));
        this.reactorProvider = new IndexedFactory(cachePairProvider, 24);
        this.marker = new SimpleFactory(21);
        this.limitHolder = new WrapperFactory(linkedFlagsProvider, 15);
        this.flagHolder = new IndexedFactory(cachePairProvider, 22);
        this.sizeHolder = new ContextFactory(context, 5);
        CachedProvider idleProvider = CachedProvider.of(RenderDefaults.idleFactory);
        // idleProvider comes from a static factory and is used only through this view at index 7.
        this.gateHolder = new IndexedFactory(idleProvider, 7);
        this.durationHolder = new HostFactory(host);
        this.idHolder = new ContextFactory(context, 10);
        this.cacheProvider = new WrapperFactory(linkedFlagsProvider, 16);
        this.bufferHolder = CachedProvider.of(new IndexedFactory(binderProvider, 11));
        this.queueHolder = new IndexedFactory(cachePairProvider, 29);
        this.counterHolder = new ContextFactory(context, 4);
        this.stateHolder = new SimpleFactory(23);
        this.logProvider = new WrapperFactory(linkedFlagsProvider, 14);
        this.configHolder = CachedProvider.of(new IndexedFactory(binderProvider, 9));
        this.keyHolder = new IndexedFactory(cachePairProvider, 28);
        this.lockHolder = new ContextFactory(context, 1);
        this.flushHolder = new SimpleFactory(25);
        this.pathHolder = new SimpleFactory(27);
        this.resultHolder = new ContextFactory(context, 13);
        this.trackerProvider = CachedProvider.of(new WrapperFactory(linkedFlagsProvider, 17));
        this.sinkProvider = CachedProvider.of(new WrapperFactory(optionProvider, 20));
        this.hookProvider = CachedProvider.of(new IndexedFactory(binderProvider, 13));
        this.writerProvider = CachedProvider.of(new IndexedFactory(modelProvider, 17));
        // Unlike the other IndexedFactory uses, this one takes sessionModule and cachePairProvider
        // rather than a provider and an index.
        this.requestHolder = new IndexedFactory(sessionModule, cachePairProvider);
        this.timeoutHolder = new ContextFactory(context, 6);
        // Built from the context, whereas the other SimpleFactory fields take only an integer.
        this.bindingHolder = new SimpleFactory(context);
        this.executorHolder = CachedProvider.of(new DerivedFactory(this.storageProvider, 4));
        this.loggerProvider = CachedProvider.of(new DerivedFactory(processorProvider, 9));
        IndexedFactory cacheSetEntry = new IndexedFactory(cachePairProvider, 27);
        ContextFactory contextSetEntry = new ContextFactory(context, 12);
        // No add calls and two addAll calls, matching builder(0, 2); the consumer at index 14
        // becomes aliasHolder.
        SetBuilder aliasSetBuilder = ProviderSet.builder(0, 2);
        aliasSetBuilder.addAll(cacheSetEntry);
        aliasSetBuilder.addAll(contextSetEntry);
        ProviderSet aliasSet = aliasSetBuilder.build();
        this.aliasHolder = CachedProvider.of(new SetConsumerFactory(aliasSet, 14));
        this.levelHolder = new ContextFactory(context, 0);
        this.batchHolder = new DefaultFactory();
        this.contextProvider = new ContextFactory(context, 3);
        ContextFactory imageContextEntry = new ContextFactory(context, 8);
        // One addAll call over the context view at index 8, matching builder(0, 1).
        SetBuilder imageSetBuilder = ProviderSet.builder(0, 1);
        imageSetBuilder.addAll(imageContextEntry);
        ProviderSet imageSet = imageSetBuilder.build();
        this.imageHolder = CachedProvider.of(new SetConsumerFactory(imageSet, 7));
        this.pendingHolder = new SimpleFactory(26);
        this.pausedHolder = new SimpleFactory(24);
    }

    @Override
    public final PipelineResult getPipelineResult() {
        // Reads the root orchestrator provider and casts its value; a value of another type fails
        // here with ClassCastException.
        return (PipelineResult) pipelineProvider.get();
    }

    @Override
    public final ContextState getContextState() {
        // Read from the Host at every call rather than captured at construction, so later changes
        // on the Host are reflected. A null is passed to NullChecks.checkNotNull before anything
        // is returned.
        ContextState state = appContext.contextState;
        NullChecks.checkNotNull(state);
        return state;
    }

    @Override
    public final ScopeHolder getScopeHolder() {
        // Returns the AppContext's scopeHolder directly, without the null check that
        // getContextState applies.
        return scope.scopeHolder;
    }
}
