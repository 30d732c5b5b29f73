/*
 * Wires a graph of provider and factory objects in one constructor, from a parent component, a
 * host, a config and several context objects, and exposes selected nodes as public final fields.
 * Hub nodes are created once as locals and handed to every consumer, so those consumers share one
 * instance; examples are the holder factory, component, binding, query and the signal delegate.
 * Signal factories are gathered into sets and keyed maps. These feed a pipeline, a workflow and a
 * renderer map, which all converge in the ad service provider, the widest node built. The fields
 * assigned after it are simple views over nodes that already exist.
 */
package unnamed;

import java.util.LinkedHashMap;

// Builds the request-scoped dependency graph from the parent component's bindings.
public final class ComponentRegistry extends BaseComponent {
    /**
     * Set by a field initializer, which Java runs before the constructor body, so it already
     * refers to this instance when the body starts. It is the same object that selfInstance wraps
     * further down.
     */
    public final ComponentRegistry self = this;
    /**
     * Supplies most of the graph's inputs: the locals below read its sources and providers
     * directly, and its defaultSignalFactory is added unchanged to the signal factory set.
     */
    public final ParentComponent parentComponent;
    /**
     * Besides being stored, appContext is the input of every ContextFactory built below, each
     * created with a different integer, and of pingHolder and pongHolder.
     */
    public final AppContext appContext;
    public final Host host;
    public final Config config;
    /**
     * Built from host and passed to every factory below that takes a holder factory, so all of
     * them share this one instance. It is assigned before rendererProvider because that provider
     * reads it on the next statement.
     */
    public final HolderFactory holderFactory;
    public final Provider rendererProvider;
    public final Provider bidderProvider;
    public final Provider rendererHost;
    public final Provider eventTypes;
    /**
     * A set whose only member is the shared default holder. It feeds both the event adapter and
     * the measurement value that joins the signal factory set.
     */
    public final ProviderSet measurementProviders;
    /**
     * Read by the signal listeners, the handler, the gesture provider, the renderer exchange, the
     * workflow and the network adapter, so it must be assigned before the first of them is
     * constructed.
     */
    public final Provider settingsProvider;
    public final Provider adRequestProvider;
    public final Provider requestScopeProvider;
    public final Provider bannerLoader;
    public final Provider consentProvider;
    public final Provider gestureProvider;
    public final LifecycleHolder lifecycleHolder;
    /**
     * Keyed lookup over the six named renderer entries. The renderer exchange and the workflow
     * share it.
     */
    public final Provider rendererMap;
    /**
     * Joins the handler, settings binding, workflow, status set, empty instance, network binding,
     * pipeline, adapter binding and banner loader. It can only be built once all of them exist.
     */
    public final Provider adServiceProvider;
    public final Factory bidderFactory;
    public final Holder holder;
    public final SimpleFactory simpleFactory;
    public final Factory bidderConfigFactory;
    public final ContextFactory contextFactory;
    public final BannerHost bannerHost;
    public final ContextFactory queueLimit;
    public final SimpleFactory consentSetting;
    public final Provider gestureHolder;
    public final Factory serverDataHolder;
    public final ContextFactory deviceTierHolder;
    public final SimpleFactory testModeHolder;
    public final Provider tierProvider;
    public final Factory flagHolder;
    public final ContextFactory cacheFlagHolder;
    public final Holder settingsHolder;
    public final Holder consentSignalProvider;
    public final ContextFactory consentSettingProvider;
    public final Provider nativeProvider;
    public final Provider adSettingsHolder;
    public final Provider speedHolder;
    public final Provider renderConfigProvider;
    public final Provider renderHolder;
    public final Provider emptyHolder;
    public final ContextFactory adHolder;
    public final Holder tagHolder;
    public final Provider nativeHolder;
    public final ContextFactory adTypeHolder;
    public final DefaultHolder limitHolder;
    public final ContextFactory appHolder;
    public final DataHolder dataHolder;
    public final Factory deviceHolder;
    public final ContextFactory eventHolder;
    public final Holder pingHolder;
    public final ContextHolder pongHolder;
    public final ContextFactory appStateFactory;
    public final ScopeProvider rendererScope;
    public final ConfigCache cacheProvider;
    public final Provider queueCapacityProvider;
    public final Holder statusHolder;
    public final Holder stateHolder;

    /**
     * Every parameter is consumed in this body. hostContext and webContext pass through
     * InstanceProvider.ofNullable, the call used below with a literal null, so either is wrapped
     * rather than passed raw. requestContext, adContext and deviceContext each enter the graph at
     * a single point.
     */
    public ComponentRegistry(ParentComponent parentComponent, RequestContext requestContext, Config config, DeviceContext deviceContext, AppContext appContext, Host host, AdContext adContext, NativeContext nativeContext, ExperimentContext experimentContext, HostContext hostContext, WebContext webContext) {
        // Only these four parameters are stored. The others are captured only by the factories
        // that take them, so code reading a field never sees requestContext or adContext directly.
        this.parentComponent = parentComponent;
        this.appContext = appContext;
        this.host = host;
        this.config = config;
        // appInfo is wrapped once with Provider.cached. appInfoScope reads it here, and
        // interstitialSignal receives the same wrapped instance further down.
        Provider appInfo = Provider.cached(new PairFactory(parentComponent.contextSource, parentComponent.appInfoSource, 11));
        ScopeProvider appInfoScope = new ScopeProvider(appInfo, 12);
        // contextValue is used twice: by assembly on the next statements and, directly, as one of
        // the pipeline's eleven inputs.
        ValueFactory contextValue = new ValueFactory(parentComponent.contextSource, 19);
        Provider time = Provider.cached(TimeFactory.INSTANCE);
        Holder defaultHolder = HolderDefaults.DEFAULT;
        // assembly reads the time provider built just above, so that line must precede it.
        // assembly is the base of binding and componentBinding and is also handed to the
        // orchestrator.
        Provider assembly = Provider.cached(new AssemblyFactory(parentComponent.contextSource, contextValue, parentComponent.versionInfoSource, defaultHolder, time));
        // The same hostInstance wrapper is reused by binding and hostWebView, so a null
        // hostContext reaches both of them through it.
        InstanceProvider hostInstance = InstanceProvider.ofNullable(hostContext);
        // binding backs six separately wrapped Factory views, each built with a different integer:
        // bindingView, bindingReport, bindingStatus, gestureHolder, tierProvider and speedHolder.
        Provider binding = Provider.cached(new BindingFactory(assembly, hostInstance, 1));
        Provider bindingView = Provider.cached(new Factory(binding, 10));
        this.holderFactory = new HolderFactory(host);
        this.rendererProvider = Provider.cached(new HostBoundFactory(this.holderFactory, 2));
        // sharedHolder is the static GraphUtil.DEFAULT_HOLDER, the same value passed literally to
        // the handler below. It also goes into component, measurementProviders, attributionPrefs
        // and timerComponent.
        Holder sharedHolder = GraphUtil.DEFAULT_HOLDER;
        // component is a single wrapped instance shared by the supplier, listeners,
        // interstitialSignal, the handler, firstPartyBanner and the workflow, so all of them
        // receive the same provider.
        Provider component = Provider.cached(new ComponentFactory(parentComponent.contextSource, parentComponent.loggerProvider, parentComponent.appInfoSource, this.holderFactory, this.rendererProvider, sharedHolder, parentComponent.clockProvider, parentComponent.deviceTierProvider));
        // supplier backs three Factory views: supplierView for the request set, supplierReport for
        // the report set and the renderConfigProvider field.
        Provider supplier = Provider.cached(new SupplierFactory(component, parentComponent.loggerProvider, parentComponent.contextSource, 1));
        Provider supplierView = Provider.cached(new Factory(supplier, 16));
        // bidderProvider feeds bidderScope and seven Factory views that differ only by integer:
        // bidderView, bidderReport, bidderFactory, bidderConfigFactory, serverDataHolder,
        // flagHolder and nativeBidder. It is also passed whole to deviceHolder.
        this.bidderProvider = Provider.cached(new PairFactory(parentComponent.bidderSource, parentComponent.instanceHolder, 4));
        Factory bidderView = new Factory(this.bidderProvider, 23);
        ContextFactory appContextFactory = new ContextFactory(appContext, 2);
        // rendererHost is read three times, through rendererHostScope, rendererHostReport and the
        // rendererScope field, each built with its own integer.
        this.rendererHost = Provider.cached(new RendererHostFactory(parentComponent.inspectorProvider, this.holderFactory, this.rendererProvider));
        ScopeProvider rendererHostScope = new ScopeProvider(this.rendererHost, 3);
        Provider signals = Provider.cached(SignalsFactory.INSTANCE);
        RendererFactory rendererFactory = RendererFactories.DEFAULT;
        Provider renderer = Provider.cached(rendererFactory);
        int defaultCapacity = MapBuilder.defaultCapacity;
        // A LinkedHashMap keeps insertion order, so SIGNALS is iterated before RENDERER when the
        // map is walked. The two puts match the size passed to newLinkedHashMap.
        LinkedHashMap componentMap = GraphUtil.newLinkedHashMap(2);
        componentMap.put(ComponentKey.SIGNALS, signals);
        componentMap.put(ComponentKey.RENDERER, renderer);
        MapBuilder componentMapBuilder = new MapBuilder(componentMap);
        // componentBinding pairs assembly with the two-entry component map. It reaches the signal
        // set only through componentKeyed.
        ProviderFactory componentBinding = new ProviderFactory(assembly, componentMapBuilder, 19);
        Provider componentKeyed = Provider.cached(new KeyedFactory(17, componentBinding));
        // Each ProviderSet builder here is created with two counts that equal the add and addAll
        // calls made on it before build; here that is two adds and no addAll. Keep the counts in
        // step when changing a set's members.
        SetBuilder listenerSetBuilder = ProviderSet.builder(2, 0);
        listenerSetBuilder.add(LoadListenerFactory.INSTANCE);
        listenerSetBuilder.add(ClickListenerFactory.INSTANCE);
        ProviderSet listenerSet = listenerSetBuilder.build();
        // listeners combines component, the two-listener set and configProvider. Its view joins
        // the signal set, and the LoadListenerFactory and ClickListenerFactory members are
        // reachable only through it.
        Provider listeners = Provider.cached(new ListenerSetFactory(component, listenerSet, parentComponent.configProvider));
        Provider listenersView = Provider.cached(new Factory(listeners, 19));
        ScopeProvider bidderScope = new ScopeProvider(this.bidderProvider, 0);
        Provider sharedFactory = Provider.cached(GraphUtil.DEFAULT_FACTORY);
        // This chain layers the context, the event provider and the executor source before
        // sharedFactory joins. eventBinding is reused later by pipelineAssembly, so changing it
        // also changes the pipeline.
        ValueFactory eventValue = new ValueFactory(parentComponent.contextSource, 23);
        ProviderFactory eventBinding = new ProviderFactory(eventValue, parentComponent.eventProvider, 24);
        ProviderFactory executorBinding = new ProviderFactory(eventBinding, parentComponent.executorSource, 26);
        ProviderFactory sharedBinding = new ProviderFactory(sharedFactory, executorBinding, 27);
        Provider sharedKeyed = Provider.cached(new KeyedFactory(19, sharedBinding));
        // The builder's counts match the two add calls (listenersView, sharedKeyed) and the two
        // addAll calls (componentKeyed, bidderScope) that follow.
        SetBuilder signalSetBuilder = ProviderSet.builder(2, 2);
        signalSetBuilder.addAll(componentKeyed);
        signalSetBuilder.add(listenersView);
        signalSetBuilder.addAll(bidderScope);
        signalSetBuilder.add(sharedKeyed);
        ProviderSet signalSet = signalSetBuilder.build();
        SetFactory signalSetFactory = new SetFactory(signalSet, 24);
        // signalDelegate pairs parentComponent.backgroundExecutor with the signal set. joined,
        // pipeline, rtbRenderer, thirdPartyRenderer, customRenderer, the workflow and the ad
        // service all take this same instance.
        Provider signalDelegate = Provider.cached(new DelegateFactory(parentComponent.backgroundExecutor, signalSetFactory));
        // eventTypes, built from host and the context source, is read by eleven later nodes, among
        // them joined, the event adapter, the cookie setting, the orchestrator, the tracker and
        // customRenderer.
        this.eventTypes = Provider.cached(new ProviderFactory(host, parentComponent.contextSource, 9));
        Provider joined = Provider.cached(new JoinFactory(signalDelegate, this.eventTypes, 11));
        // requestKeyed is the only entry point of requestContext. The same wrapper is shared by
        // requestAdapter, eventAdapter and recursiveRenderer.
        KeyedFactory requestKeyed = new KeyedFactory(1, requestContext);
        AdapterFactory requestAdapter = new AdapterFactory(parentComponent.contextSource, this.holderFactory, requestKeyed, 12);
        // Every node added to signalFactorySet below is used only there. Some of their inputs are
        // reused later: query, queryVersion, requestValue and executorValue.
        ProviderFactory requestSignal = new ProviderFactory(requestAdapter, parentComponent.backgroundExecutor, 3);
        HostBoundFactory hostBound = new HostBoundFactory(this.holderFactory, 3);
        ProviderFactory hostSignal = new ProviderFactory(hostBound, parentComponent.backgroundExecutor, 4);
        SetBuilder measurementSetBuilder = ProviderSet.builder(1, 0);
        // A one-add builder with counts (1, 0). The resulting set is stored as a field because
        // both eventAdapter and measurementValue read it.
        measurementSetBuilder.add(sharedHolder);
        this.measurementProviders = measurementSetBuilder.build();
        AdapterFactory eventAdapter = new AdapterFactory(requestKeyed, this.eventTypes, this.measurementProviders, 24);
        ProviderFactory eventSignal = new ProviderFactory(eventAdapter, parentComponent.backgroundExecutor, 5);
        QueueFactory queue = new QueueFactory(parentComponent.signalSource, this.holderFactory, parentComponent.contextSource, parentComponent.flagsProvider);
        ProviderFactory queueSignal = new ProviderFactory(queue, parentComponent.backgroundExecutor, 29);
        // Most signals from here on pair a base factory with parentComponent.backgroundExecutor
        // through DelegateFactory, ProviderFactory or BundleFactory. Every BundleFactory also
        // takes its own signal provider and the shared signalTimeoutProvider.
        ScopeFactory contextScope = new ScopeFactory(parentComponent.contextSource, 6);
        DelegateFactory contextSignal = new DelegateFactory(contextScope, parentComponent.backgroundExecutor, 9);
        TripleFactory requestTriple = new TripleFactory(parentComponent.requestProvider, parentComponent.userAgentProvider, parentComponent.encodingProvider, 1);
        DelegateFactory requestTripleSignal = new DelegateFactory(requestTriple, parentComponent.backgroundExecutor, 0);
        ScopeFactory appScope = new ScopeFactory(parentComponent.contextSource, 2);
        DelegateFactory appSignal = new DelegateFactory(appScope, parentComponent.backgroundExecutor, 4);
        HeaderFactory header = new HeaderFactory(parentComponent.appIdProvider, parentComponent.appVersionProvider, parentComponent.contextSource);
        TripleFactory headerSignal = new TripleFactory(header, parentComponent.signalCacheProvider, parentComponent.signalTimeoutProvider, 5);
        OptionsFactory options = new OptionsFactory(parentComponent.contextSource);
        BundleFactory optionsSignal = new BundleFactory(options, parentComponent.optionsSignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 2);
        HistoryFactory history = new HistoryFactory(parentComponent.contextSource, parentComponent.versionInfoSource, parentComponent.clockSource);
        BundleFactory historySignal = new BundleFactory(history, parentComponent.historySignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 4);
        PairFactory signalPair = new PairFactory(parentComponent.signalSource, parentComponent.backgroundExecutor, 8);
        UiFactory ui = new UiFactory(parentComponent.contextSource);
        BundleFactory uiSignal = new BundleFactory(ui, parentComponent.uiSignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 5);
        PairFactory outputSignal = new PairFactory(parentComponent.outputSignalProvider, parentComponent.backgroundExecutor, 7);
        TripleFactory parameterSignal = new TripleFactory(parentComponent.parameterSignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 4);
        ScopeFactory queueScope = new ScopeFactory(parentComponent.queueSignalProvider, 7);
        DelegateFactory queueScopeSignal = new DelegateFactory(queueScope, parentComponent.backgroundExecutor, 10);
        PairFactory zonePair = new PairFactory(parentComponent.zoneProvider, parentComponent.contextSource, 9);
        DelegateFactory zoneSignal = new DelegateFactory(zonePair, parentComponent.backgroundExecutor, 12);
        ScopeFactory executorScope = new ScopeFactory(parentComponent.backgroundExecutor, 1);
        ScopeFactory renderScope = new ScopeFactory(parentComponent.renderSignalProvider, 5);
        DelegateFactory renderSignal = new DelegateFactory(renderScope, parentComponent.backgroundExecutor, 8);
        GestureFactory gesture = new GestureFactory(parentComponent.flagsProvider);
        BundleFactory gestureSignal = new BundleFactory(gesture, parentComponent.gestureSignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 0);
        ScopeFactory deviceScope = new ScopeFactory(parentComponent.contextSource, 8);
        DelegateFactory deviceSignal = new DelegateFactory(deviceScope, parentComponent.backgroundExecutor, 13);
        // webContext is consumed only through this wrapper, so a null webContext reaches webView
        // wrapped rather than raw.
        InstanceProvider webInstance = InstanceProvider.ofNullable(webContext);
        WebViewFactory webView = new WebViewFactory(webInstance, 2);
        DelegateFactory webViewSignal = new DelegateFactory(webView, parentComponent.backgroundExecutor, 2);
        // attributionPrefs receives the shared default holder, tying this signal to the same
        // holder used by component and measurementProviders.
        PreferenceFactory attributionPrefs = new PreferenceFactory(parentComponent.attributionProvider, this.holderFactory, sharedHolder, 2);
        DelegateFactory attributionSignal = new DelegateFactory(attributionPrefs, parentComponent.backgroundExecutor, 3);
        ScopeFactory idleScope = new ScopeFactory(parentComponent.backgroundExecutor, 0);
        ScopeFactory inspectorScope = new ScopeFactory(parentComponent.inspectorProvider, 4);
        DelegateFactory inspectorSignal = new DelegateFactory(inspectorScope, parentComponent.backgroundExecutor, 7);
        HostBoundFactory hostState = new HostBoundFactory(this.holderFactory, 4);
        DelegateFactory hostStateSignal = new DelegateFactory(hostState, parentComponent.backgroundExecutor, 6);
        SizeFactory viewSize = new SizeFactory(this.holderFactory, parentComponent.viewProvider, 1);
        ProviderFactory viewSizeSignal = new ProviderFactory(viewSize, parentComponent.backgroundExecutor, 28);
        OrientationFactory orientation = new OrientationFactory(parentComponent.contextSource);
        TripleFactory orientationSignal = new TripleFactory(orientation, parentComponent.orientationSignalProvider, parentComponent.signalTimeoutProvider, 3);
        PreferenceFactory versionPrefs = new PreferenceFactory(parentComponent.contextSource, this.holderFactory, parentComponent.versionInfoSource, 4);
        DelegateFactory versionPrefsSignal = new DelegateFactory(versionPrefs, parentComponent.backgroundExecutor, 11);
        MediationFactory mediation = new MediationFactory(parentComponent.versionInfoSource);
        BundleFactory mediationSignal = new BundleFactory(mediation, parentComponent.mediationSignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 1);
        ScopeFactory screenScope = new ScopeFactory(parentComponent.contextSource, 3);
        DelegateFactory screenSignal = new DelegateFactory(screenScope, parentComponent.contextSource, 5);
        SharedFactory shared = new SharedFactory(parentComponent.contextSource, parentComponent.sharedPrefsProvider);
        BundleFactory sharedSignal = new BundleFactory(shared, parentComponent.sharedSignalProvider, parentComponent.signalTimeoutProvider, parentComponent.backgroundExecutor, 3);
        ValueFactory displayValue = new ValueFactory(parentComponent.contextSource, 29);
        DelegateFactory displaySignal = new DelegateFactory(displayValue, parentComponent.backgroundExecutor, 1);
        Provider configPrefs = Provider.cached(new PreferenceFactory(parentComponent.configProvider, parentComponent.appInfoSource, this.holderFactory));
        // The ValueSupplier cast is checked at run time, so a configProvider object that is not a
        // ValueSupplier makes this constructor throw ClassCastException. query is read by eight
        // later nodes, including interstitialSignal and five field views.
        Provider query = Provider.cached(new QueryFactory((ValueSupplier) parentComponent.configProvider, configPrefs, 1));
        // queryVersion is shared by interstitialSignal here and by consentProvider further down.
        VersionFactory queryVersion = new VersionFactory(query, 13);
        // interstitialSignal takes nine inputs, combining query and queryVersion with appInfo,
        // component and the banner and cache config providers.
        InterstitialFactory interstitialSignal = new InterstitialFactory(parentComponent.contextSource, queryVersion, parentComponent.urlProvider, query, appInfo, this.holderFactory, component, parentComponent.bannerConfigProvider, parentComponent.cacheConfigProvider);
        PreferenceFactory cachePrefs = new PreferenceFactory(parentComponent.configProvider, this.holderFactory, parentComponent.cacheConfigProvider, 1);
        ValueFactory measurementValue = new ValueFactory(this.measurementProviders, 28);
        SettingsFactory hostSettings = new SettingsFactory(host, 0);
        KeyedFactory hostSettingsKeyed = new KeyedFactory(20, hostSettings);
        WebViewFactory hostWebView = new WebViewFactory(hostInstance, 3);
        SizeFactory appInfoSize = new SizeFactory(this.holderFactory, parentComponent.appInfoSource, 2);
        Provider clockQueue = Provider.cached(new QueueFactory(parentComponent.clockProvider, parentComponent.contextSource, this.holderFactory, parentComponent.cacheConfigProvider));
        // Same run-time cast rule as for query: parentComponent.backgroundExecutor must also be a
        // ValueSupplier, or construction fails with ClassCastException.
        QueryFactory clockQuery = new QueryFactory(clockQueue, (ValueSupplier) parentComponent.backgroundExecutor, 12);
        // requestValue is wrapped once and shared by timerComponent and by requestQuery in the
        // renderer section.
        Provider requestValue = Provider.cached(new ValueFactory(parentComponent.requestProvider, 26));
        ComponentFactory timerComponent = new ComponentFactory(parentComponent.backgroundExecutor, sharedHolder, parentComponent.timerProvider, this.eventTypes, this.holderFactory, requestValue, parentComponent.requestProvider, parentComponent.visibilityProvider);
        ScopeProvider rendererProviderScope = new ScopeProvider(this.rendererProvider, 10);
        TripleFactory flagsTriple = new TripleFactory(parentComponent.contextSource, parentComponent.flagsProvider, parentComponent.backgroundExecutor, 2);
        // executorValue is used twice: by the exchange signal and by the topics setting under key
        // 0 in the settings map.
        ValueFactory executorValue = new ValueFactory(parentComponent.contextSource, 25);
        ExchangeFactory exchange = new ExchangeFactory(parentComponent.executorSource, parentComponent.contextSource, parentComponent.backgroundExecutor, executorValue, this.holderFactory, parentComponent.versionInfoSource);
        // Forty-two add calls and two addAll calls (idleScope and screenSignal) follow, matching
        // builder(42, 2). The parent's defaultSignalFactory sits among the local signals.
        SetBuilder signalFactorySetBuilder = ProviderSet.builder(42, 2);
        signalFactorySetBuilder.add(requestSignal);
        signalFactorySetBuilder.add(hostSignal);
        signalFactorySetBuilder.add(eventSignal);
        signalFactorySetBuilder.add(queueSignal);
        signalFactorySetBuilder.add(contextSignal);
        signalFactorySetBuilder.add(requestTripleSignal);
        signalFactorySetBuilder.add(appSignal);
        signalFactorySetBuilder.add(headerSignal);
        signalFactorySetBuilder.add(optionsSignal);
        signalFactorySetBuilder.add(historySignal);
        signalFactorySetBuilder.add(signalPair);
        signalFactorySetBuilder.add(uiSignal);
        signalFactorySetBuilder.add(outputSignal);
        signalFactorySetBuilder.add(parameterSignal);
        signalFactorySetBuilder.add(queueScopeSignal);
        signalFactorySetBuilder.add(zoneSignal);
        signalFactorySetBuilder.add(executorScope);
        signalFactorySetBuilder.add(renderSignal);
        signalFactorySetBuilder.add(gestureSignal);
        signalFactorySetBuilder.add(deviceSignal);
        signalFactorySetBuilder.add(webViewSignal);
        signalFactorySetBuilder.add(attributionSignal);
        signalFactorySetBuilder.addAll(idleScope);
        signalFactorySetBuilder.add(inspectorSignal);
        signalFactorySetBuilder.add(hostStateSignal);
        signalFactorySetBuilder.add(viewSizeSignal);
        signalFactorySetBuilder.add(orientationSignal);
        signalFactorySetBuilder.add(versionPrefsSignal);
        signalFactorySetBuilder.add(mediationSignal);
        signalFactorySetBuilder.addAll(screenSignal);
        signalFactorySetBuilder.add(sharedSignal);
        signalFactorySetBuilder.add(displaySignal);
        signalFactorySetBuilder.add(interstitialSignal);
        signalFactorySetBuilder.add(cachePrefs);
        signalFactorySetBuilder.add(measurementValue);
        signalFactorySetBuilder.add(hostSettingsKeyed);
        signalFactorySetBuilder.add(hostWebView);
        signalFactorySetBuilder.add(appInfoSize);
        signalFactorySetBuilder.add(clockQuery);
        signalFactorySetBuilder.add(parentComponent.defaultSignalFactory);
        signalFactorySetBuilder.add(timerComponent);
        signalFactorySetBuilder.add(rendererProviderScope);
        signalFactorySetBuilder.add(flagsTriple);
        signalFactorySetBuilder.add(exchange);
        // signalFactorySet is consumed only by signalListeners, so a signal missing from the set
        // above never reaches the pipeline.
        ProviderSet signalFactorySet = signalFactorySetBuilder.build();
        this.settingsProvider = Provider.cached(new ScopeFactory(parentComponent.experimentProvider, 13));
        ListenerSetFactory signalListeners = new ListenerSetFactory(parentComponent.contextSource, signalFactorySet, this.settingsProvider);
        // outcome is shared by outcomeView and the adSettingsHolder field.
        Provider outcome = Provider.cached(new OutcomeFactory(parentComponent.configProvider, parentComponent.bannerConfigProvider, this.holderFactory, this.rendererProvider, 4));
        Provider outcomeView = Provider.cached(new SimpleFactory(outcome, 21));
        // Counts (0, 1) match the single addAll of outcomeView.
        SetBuilder outcomeSetBuilder = ProviderSet.builder(0, 1);
        outcomeSetBuilder.addAll(outcomeView);
        ProviderSet outcomeSet = outcomeSetBuilder.build();
        Provider outcomeSetProvider = Provider.cached(new SetFactory(outcomeSet, 16));
        // pipeline takes eleven inputs, including signalDelegate, joined, signalListeners and
        // outcomeSetProvider. This one instance is used both inside pipelineAssembly and directly
        // by the ad service.
        PipelineFactory pipeline = new PipelineFactory(signalDelegate, parentComponent.versionInfoSource, parentComponent.appIdProvider, contextValue, parentComponent.appVersionProvider, joined, parentComponent.executorSource, time, signalListeners, this.holderFactory, outcomeSetProvider);
        AssemblyFactory pipelineAssembly = new AssemblyFactory(parentComponent.contextSource, pipeline, sharedFactory, eventBinding, parentComponent.executorSource);
        // pipelineBinding feeds both pipelineScope here and the emptyHolder field, each built with
        // its own integer.
        Provider pipelineBinding = Provider.cached(new ProviderFactory(pipelineAssembly, parentComponent.executorSource, 25));
        Provider pipelineScope = Provider.cached(new ScopeProvider(pipelineBinding, 8));
        // Five adds and two addAlls (bidderView, appContextFactory) match builder(5, 2).
        SetBuilder requestSetBuilder = ProviderSet.builder(5, 2);
        requestSetBuilder.add(appInfoScope);
        requestSetBuilder.add(bindingView);
        requestSetBuilder.add(supplierView);
        requestSetBuilder.addAll(bidderView);
        requestSetBuilder.addAll(appContextFactory);
        requestSetBuilder.add(rendererHostScope);
        requestSetBuilder.add(pipelineScope);
        ProviderSet requestSet = requestSetBuilder.build();
        // adRequestProvider pairs appContext with the seven-member request set. The workflow is
        // its only consumer in this body.
        this.adRequestProvider = Provider.cached(new ProviderFactory(appContext, requestSet, 10));
        SimpleFactory querySimple = new SimpleFactory(query, 18);
        Provider bindingReport = Provider.cached(new Factory(binding, 14));
        Provider banner = Provider.cached(new BannerFactory(parentComponent.contextSource, this.holderFactory, parentComponent.versionInfoSource, parentComponent.executorSource, parentComponent.userAgentProvider, parentComponent.experimentProvider, parentComponent.inspectorProvider));
        Provider bannerVersion = Provider.cached(new VersionFactory(banner, 10));
        Provider environmentValue = Provider.cached(new ValueFactory(parentComponent.environmentProvider, 15));
        Provider supplierReport = Provider.cached(new Factory(supplier, 15));
        Factory bidderReport = new Factory(this.bidderProvider, 26);
        ContextFactory appContextReport = new ContextFactory(appContext, 11);
        ScopeProvider rendererHostReport = new ScopeProvider(this.rendererHost, 2);
        PairFactory contextZone = new PairFactory(parentComponent.contextSource, parentComponent.zoneProvider, 6);
        Provider contextZoneKeyed = Provider.cached(new KeyedFactory(18, contextZone));
        // requestScopeProvider is read twice: by requestScopeReport and by the renderHolder field.
        this.requestScopeProvider = Provider.cached(new PairFactory(parentComponent.contextSource, parentComponent.measurementProvider, 5));
        Provider requestScopeReport = Provider.cached(new ScopeProvider(this.requestScopeProvider, 5));
        Provider experiment = Provider.cached(new ExperimentFactory(experimentContext, 0));
        // Nine adds and two addAlls (bidderReport, appContextReport) match builder(9, 2).
        SetBuilder reportSetBuilder = ProviderSet.builder(9, 2);
        reportSetBuilder.add(querySimple);
        reportSetBuilder.add(bindingReport);
        reportSetBuilder.add(bannerVersion);
        reportSetBuilder.add(environmentValue);
        reportSetBuilder.add(supplierReport);
        reportSetBuilder.addAll(bidderReport);
        reportSetBuilder.addAll(appContextReport);
        reportSetBuilder.add(rendererHostReport);
        reportSetBuilder.add(contextZoneKeyed);
        reportSetBuilder.add(requestScopeReport);
        reportSetBuilder.add(experiment);
        ProviderSet reportSet = reportSetBuilder.build();
        // reportSetFactory is shared by the handler and adapterBinding, so both see the same
        // report set.
        SetFactory reportSetFactory = new SetFactory(reportSet, 11);

        // The handler's ten inputs include the literal GraphUtil.DEFAULT_HOLDER, the same value as
        // sharedHolder, and reportSetFactory. It is consumed only by the ad service.
        HandlerFactory handler = new HandlerFactory(parentComponent.instanceHolder, parentComponent.contextSource, parentComponent.versionInfoSource, this.holderFactory, GraphUtil.DEFAULT_HOLDER, this.settingsProvider, component, parentComponent.backgroundExecutor, parentComponent.observerProvider, reportSetFactory);
        ValueFactory measurementNpa = new ValueFactory(parentComponent.measurementSource, 9);
        ValueFactory inspectorServerData = new ValueFactory(parentComponent.inspectorProvider, 4);
        ValueFactory deviceTier = new ValueFactory(parentComponent.deviceTierProvider, 7);
        // Values are registered under these exact strings, so renaming a key changes what it is
        // looked up by. The builder size of three matches the three entries.
        MapBuilderImpl measurementMapBuilder = MapBuilder.builder(3);
        measurementMapBuilder.put("setAppMeasurementNPA", measurementNpa);
        measurementMapBuilder.add("setInspectorServerData", inspectorServerData);
        measurementMapBuilder.add("SetDeviceTier", deviceTier);
        MapBuilder measurementMap = measurementMapBuilder.build();
        SimpleFactory cookie = new SimpleFactory(this.eventTypes, 4);
        ValueFactory renderInBrowser = new ValueFactory(parentComponent.renderSignalProvider, 8);
        Provider contentUrlOptOut = Provider.cached(new ValueFactory(parentComponent.executorSource, 1));
        ValueFactory contentVerticalOptOut = new ValueFactory(parentComponent.executorSource, 2);
        ValueFactory consentConfig = new ValueFactory(parentComponent.contextSource, 5);
        ValueFactory inspectorGesture = new ValueFactory(parentComponent.inspectorProvider, 3);
        ValueFactory testMode = new ValueFactory(parentComponent.inspectorProvider, 11);
        ValueSupplier privacyConsent = SupplierUtil.wrap(ConsentDefaults.PRIVACY_CONSENT);
        KeyedFactory topics = new KeyedFactory(0, executorValue);
        ValueFactory inflightLimit = new ValueFactory(parentComponent.executorSource, 10);
        ValueFactory queueCapacity = new ValueFactory(parentComponent.executorSource, 6);
        // Eleven entries follow, matching builder(11). privacyConsent is the only value built from
        // a constant, wrapped through SupplierUtil.
        MapBuilderImpl settingsMapBuilder = MapBuilder.builder(11);
        settingsMapBuilder.add("setCookie", cookie);
        settingsMapBuilder.add("setRenderInBrowser", renderInBrowser);
        settingsMapBuilder.add("contentUrlOptedOutSetting", contentUrlOptOut);
        settingsMapBuilder.add("contentVerticalOptedOutSetting", contentVerticalOptOut);
        settingsMapBuilder.add("setAppMeasurementConsentConfig", consentConfig);
        settingsMapBuilder.add("setInspectorGesture", inspectorGesture);
        settingsMapBuilder.add("setTestMode", testMode);
        settingsMapBuilder.add("setPrivacyPreservingApiConsent", privacyConsent);
        settingsMapBuilder.add("invokeGetTopicsApiWithRecordObservation", topics);
        settingsMapBuilder.add("setZenithTotalInflightAdLimit", inflightLimit);
        settingsMapBuilder.add("setZenithDefaultQueueCapacity", queueCapacity);
        MapBuilder settingsMap = settingsMapBuilder.build();
        // settingsBinding joins the measurement map and the settings map. The ad service is its
        // only consumer.
        ProviderFactory settingsBinding = new ProviderFactory(measurementMap, settingsMap, 1);

        TripleFactory feature = new TripleFactory(parentComponent.featureProvider, parentComponent.queueProvider, parentComponent.measurementProvider, 0);
        // bannerLoader is built from host and rendererProvider. bannerAssembly, recursiveRenderer,
        // the workflow and the ad service all read it.
        this.bannerLoader = Provider.cached(new ProviderFactory(host, this.rendererProvider, 8));
        // adContext enters the graph only here. The wrapped bannerAssemblyProvider is shared by
        // consentProvider, recursiveRenderer, rendererExchange and the workflow.
        AssemblyFactory bannerAssembly = new AssemblyFactory(adContext, parentComponent.configProvider, feature, this.bannerLoader, parentComponent.observerProvider);
        Provider bannerAssemblyProvider = Provider.cached(bannerAssembly);
        SettingsFactory hostSettingsBanner = new SettingsFactory(host, 1);
        Provider defaultQueue = Provider.cached(DefaultQueueFactory.INSTANCE);
        // consentProvider reuses queryVersion from the signal section. rendererExchange and the
        // workflow read it.
        this.consentProvider = Provider.cached(new InterstitialFactory(bannerAssemblyProvider, parentComponent.versionInfoSource, queryVersion, parentComponent.urlProvider, parentComponent.contextSource, hostSettingsBanner, defaultQueue, parentComponent.configProvider, parentComponent.clockProvider));
        // selfInstance wraps this registry itself and is shared by selfBinding, firstPartyBanner,
        // tracker and customRenderer.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        BindingFactory selfBinding = new BindingFactory(this.eventTypes, selfInstance, 4);
        QueryFactory requestQuery = new QueryFactory(requestValue, (ValueSupplier) parentComponent.requestProvider, 11);
        // rtbRenderer combines signalDelegate and the gateway with selfBinding and requestQuery,
        // which reuses requestValue.
        OutcomeFactory rtbRenderer = new OutcomeFactory(signalDelegate, parentComponent.gatewayProvider, selfBinding, requestQuery, 2);
        this.gestureProvider = Provider.cached(new SupplierFactory(parentComponent.contextSource, parentComponent.backgroundExecutor, this.settingsProvider));
        // lifecycleHolder is built from experimentContext and shared by the orchestrator and
        // recursiveRenderer.
        this.lifecycleHolder = new LifecycleHolder(experimentContext);
        // orchestrator takes eleven inputs and is consumed only by firstPartyBanner.
        Provider orchestrator = Provider.cached(new OrchestratorFactory(this.eventTypes, parentComponent.clockProvider, this.gestureProvider, parentComponent.versionInfoSource, parentComponent.storageSource, assembly, this.lifecycleHolder, parentComponent.pingProvider, parentComponent.queryProvider, parentComponent.measurementProvider, parentComponent.networkProvider));
        Provider eventRendererHost = Provider.cached(new RendererHostFactory(this.eventTypes, parentComponent.versionInfoSource, this.holderFactory));
        BannerFactory firstPartyBanner = new BannerFactory(selfInstance, this.eventTypes, parentComponent.componentProvider, orchestrator, this.holderFactory, eventRendererHost, component);
        KeyedFactory firstPartyRenderer = new KeyedFactory(5, firstPartyBanner);
        SettingsFactory hostSettingsRenderer = new SettingsFactory(host, 2);
        NativeFactory nativeRenderer = new NativeFactory(nativeContext, 1);
        ContextFactory appContextRenderer = new ContextFactory(appContext, 14);
        KeyedFactory configKeyed = new KeyedFactory(9, config);
        Provider rendererExperiment = Provider.cached(new ExperimentFactory(experimentContext, 1));
        // recursiveRenderer is registered under its own key and is also wrapped with
        // thirdPartyRenderer inside rendererSwitcher. thirdPartyRenderer is likewise registered
        // both alone and inside the switcher, as the same instances.
        HandlerFactory recursiveRenderer = new HandlerFactory(parentComponent.instanceHolder, hostSettingsRenderer, nativeRenderer, appContextRenderer, configKeyed, this.lifecycleHolder, requestKeyed, rendererExperiment, bannerAssemblyProvider, this.bannerLoader);
        TrackerFactory tracker = new TrackerFactory(this.eventTypes, selfInstance, parentComponent.componentProvider, 0);
        OutcomeFactory thirdPartyRenderer = new OutcomeFactory(signalDelegate, parentComponent.gatewayProvider, parentComponent.handlerProvider, tracker, 13);
        ProviderFactory rendererSwitcher = new ProviderFactory(recursiveRenderer, thirdPartyRenderer, 6);
        NativeFactory customNative = new NativeFactory(nativeContext, 0);
        AssemblyFactory customRenderer = new AssemblyFactory(this.eventTypes, selfInstance, signalDelegate, parentComponent.gatewayProvider, customNative);
        // Six entries follow, matching builder(6). The keys are exact strings, so a renamed key
        // changes the renderer's lookup name.
        MapBuilderImpl rendererMapBuilder = MapBuilder.builder(6);
        rendererMapBuilder.add("RtbRendererBanner", rtbRenderer);
        rendererMapBuilder.add("FirstPartyRendererBanner", firstPartyRenderer);
        rendererMapBuilder.add("RecursiveRendererSwitcher", rendererSwitcher);
        rendererMapBuilder.add("ThirdPartyRendererBanner", thirdPartyRenderer);
        rendererMapBuilder.add("CustomRenderer", customRenderer);
        rendererMapBuilder.add("RecursiveRendererBanner", recursiveRenderer);
        MapBuilder rendererEntries = rendererMapBuilder.build();
        this.rendererMap = Provider.cached(new KeyedFactory(7, rendererEntries));
        // The two ValueSupplier casts are checked at run time. If contextSource or
        // backgroundExecutor is not a ValueSupplier, construction throws ClassCastException.
        ExchangeFactory rendererExchange = new ExchangeFactory((ValueSupplier) parentComponent.contextSource, this.settingsProvider, (ValueSupplier) parentComponent.backgroundExecutor, this.rendererMap, bannerAssemblyProvider, this.consentProvider);
        // The workflow takes twelve inputs, pulling together the banner assembly, the ad request
        // provider, consent, the renderer map, the banner loader and the renderer exchange.
        WorkflowFactory workflow = new WorkflowFactory(parentComponent.contextSource, signalDelegate, bannerAssemblyProvider, this.adRequestProvider, this.consentProvider, parentComponent.observerProvider, this.rendererMap, parentComponent.backgroundExecutor, this.bannerLoader, this.settingsProvider, rendererExchange, component);
        SimpleFactory queryStatus = new SimpleFactory(query, 19);
        Provider bindingStatus = Provider.cached(new Factory(binding, 12));
        // Counts (2, 0) match the two adds of queryStatus and bindingStatus.
        SetBuilder statusSetBuilder = ProviderSet.builder(2, 0);
        statusSetBuilder.add(queryStatus);
        statusSetBuilder.add(bindingStatus);
        ProviderSet statusSet = statusSetBuilder.build();
        Provider statusSetProvider = Provider.cached(new SetFactory(statusSet, 15));
        // emptyInstance wraps a literal null through ofNullable and is passed only to the ad
        // service.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        ValueFactory networkContext = new ValueFactory(parentComponent.contextSource, 21);
        ValueFactory networkValue = new ValueFactory(parentComponent.networkSource, 22);
        // networkExchange is a single instance shared by networkBinding and eventNetworkBinding.
        ExchangeFactory networkExchange = new ExchangeFactory(parentComponent.contextSource, parentComponent.networkConfigSource, networkValue, parentComponent.addressProvider, parentComponent.experimentProvider, parentComponent.webViewProvider);
        ProviderFactory networkBinding = new ProviderFactory(networkContext, networkExchange, 23);
        ScopeProvider eventScope = new ScopeProvider(this.eventTypes, 7);
        ProviderFactory eventNetworkBinding = new ProviderFactory(eventScope, networkExchange, 21);
        ExchangeFactory networkAdapter = new ExchangeFactory(parentComponent.contextSource, this.holderFactory, eventNetworkBinding, parentComponent.backgroundExecutor, sharedFactory, this.settingsProvider);
        // The map holds one entry, "Network", matching the size of one. adapterBinding pairs it
        // with the same reportSetFactory the handler uses.
        LinkedHashMap adapterMap = GraphUtil.newLinkedHashMap(1);
        adapterMap.put("Network", networkAdapter);
        NamedMapProvider adapterMapProvider = new NamedMapProvider(adapterMap);
        ProviderFactory adapterBinding = new ProviderFactory(adapterMapProvider, reportSetFactory, 22);
        // Every input already exists at this point, which is why this statement follows the
        // workflow, status and network nodes. None of the fields assigned after it feeds it.
        this.adServiceProvider = Provider.cached(new OrchestratorFactory(handler, this.holderFactory, signalDelegate, settingsBinding, workflow, statusSetProvider, emptyInstance, networkBinding, pipeline, adapterBinding, this.bannerLoader));
        // The remaining fields are views over nodes built above. Two local sets are the only
        // further grouping: nativeBidder with nativeContextFactory into nativeHolder, and
        // queueCapacityFactory into queueCapacityProvider.
        this.bidderFactory = new Factory(this.bidderProvider, 24);
        this.holder = new Holder(21);
        this.simpleFactory = new SimpleFactory(query, 15);
        this.bidderConfigFactory = new Factory(this.bidderProvider, 22);
        this.contextFactory = new ContextFactory(appContext, 5);
        this.bannerHost = new BannerHost(host);
        this.queueLimit = new ContextFactory(appContext, 10);
        this.consentSetting = new SimpleFactory(query, 14);
        this.gestureHolder = Provider.cached(new Factory(binding, 9));
        this.serverDataHolder = new Factory(this.bidderProvider, 28);
        this.deviceTierHolder = new ContextFactory(appContext, 1);
        this.testModeHolder = new SimpleFactory(query, 16);
        this.tierProvider = Provider.cached(new Factory(binding, 11));
        this.flagHolder = new Factory(this.bidderProvider, 29);
        this.cacheFlagHolder = new ContextFactory(appContext, 4);
        this.settingsHolder = new Holder(25);
        this.consentSignalProvider = new Holder(27);
        this.consentSettingProvider = new ContextFactory(appContext, 13);
        this.nativeProvider = Provider.cached(new SimpleFactory(query, 17));
        this.adSettingsHolder = Provider.cached(new SimpleFactory(outcome, 20));
        this.speedHolder = Provider.cached(new Factory(binding, 13));
        this.renderConfigProvider = Provider.cached(new Factory(supplier, 17));
        this.renderHolder = Provider.cached(new ScopeProvider(this.requestScopeProvider, 4));
        this.emptyHolder = Provider.cached(new ScopeProvider(pipelineBinding, 9));
        this.adHolder = new ContextFactory(appContext, 9);
        this.tagHolder = new Holder(23);
        Factory nativeBidder = new Factory(this.bidderProvider, 27);
        ContextFactory nativeContextFactory = new ContextFactory(appContext, 12);
        // Counts (0, 2) match the two addAll calls.
        SetBuilder nativeSetBuilder = ProviderSet.builder(0, 2);
        nativeSetBuilder.addAll(nativeBidder);
        nativeSetBuilder.addAll(nativeContextFactory);
        ProviderSet nativeSet = nativeSetBuilder.build();
        this.nativeHolder = Provider.cached(new SetFactory(nativeSet, 14));
        this.adTypeHolder = new ContextFactory(appContext, 0);
        this.limitHolder = new DefaultHolder();
        this.appHolder = new ContextFactory(appContext, 3);
        // config is also read here and by cacheProvider below, besides the configKeyed renderer
        // input.
        this.dataHolder = new DataHolder(config);
        // deviceContext enters the graph only here, paired with bidderProvider.
        this.deviceHolder = new Factory(deviceContext, this.bidderProvider);
        this.eventHolder = new ContextFactory(appContext, 6);
        this.pingHolder = new Holder(appContext);
        this.pongHolder = new ContextHolder(appContext);
        this.appStateFactory = new ContextFactory(appContext, 7);
        this.rendererScope = new ScopeProvider(this.rendererHost, 1);
        this.cacheProvider = new ConfigCache(config);
        ContextFactory queueCapacityFactory = new ContextFactory(appContext, 8);
        // Counts (0, 1) match the single addAll of queueCapacityFactory.
        SetBuilder queueCapacitySetBuilder = ProviderSet.builder(0, 1);
        queueCapacitySetBuilder.addAll(queueCapacityFactory);
        ProviderSet queueCapacitySet = queueCapacitySetBuilder.build();
        this.queueCapacityProvider = Provider.cached(new SetFactory(queueCapacitySet, 7));
        this.statusHolder = new Holder(26);
        this.stateHolder = new Holder(24);
    }
}
